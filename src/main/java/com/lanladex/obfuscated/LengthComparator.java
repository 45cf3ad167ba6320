package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Orders paths by length, shorter first; paths of equal length by their names, element by element.
 */
class LengthComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        NamePath a = (NamePath) o1;
        NamePath b = (NamePath) o2;
        if (a.length() != b.length()) {
            return a.length() < b.length() ? -1 : 1;
        }
        for (int i = 0; i < a.length(); i++) {
            int c = a.get(i).compareTo(b.get(i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
