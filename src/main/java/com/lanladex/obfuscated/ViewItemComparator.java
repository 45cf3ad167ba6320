/*
 * Comparator that delegates to another one only until a deadline fixed when it is created, 200 ms
 * by default. After the deadline, every pair compares equal.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class ViewItemComparator implements Comparator {
    private final long limit;
    private Comparator comparator;

    public ViewItemComparator(Comparator vComparator) {
        this(vComparator, 200);
    }

    /**
     * @param vComparator
     * @param vMs the time in ms after which all items compare as equal
     */
    public ViewItemComparator(Comparator vComparator, long vMs) {
        this.comparator = vComparator;
        // The deadline is absolute. Created at time 1000 with the default, it delegates until 1200
        // and returns 0 from then on.
        this.limit = Clock.now() + vMs;
    }

    public int compareWithinLimit(ViewFileItem one, ViewFileItem another) {
        if (Clock.now() > this.limit) {
            return 0;
        }
        return this.comparator.compare(one, another);
    }

    public int compare(Object o1, Object o2) {
        // Arguments that are not ViewFileItem throw ClassCastException here.
        return compareWithinLimit((ViewFileItem) o1, (ViewFileItem) o2);
    }

}
