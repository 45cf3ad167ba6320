package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Comparator that takes an object's compareTo() implementation. 
 */
class NaturalOrderComparator implements Comparator {
    /**
     * Creates a new NaturalOrderComparator.
     */
    NaturalOrderComparator() {
    }

    @SuppressWarnings("unchecked")
    public int compare(Object first, Object second) {
        // The first argument must implement Comparable; it decides how the second argument is
        // compared and may throw if the types do not match.
        Comparable left = (Comparable) first;
        return left.compareTo(second);
    }
}
