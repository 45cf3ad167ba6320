/*
 * Writers lock the list and replace the whole array, while iterator reads the volatile reference
 * without locking. An iterator therefore keeps seeing the array as it was when iterator was
 * called, unaffected by later add or remove. Removal compares by identity, not equals.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;

/**
 * Copy-on-write list of non-null elements; iteration runs over a snapshot.
 */
public class ObjectList implements Iterable {

    /**
     * One shared empty array, reused whenever the last element is removed.
     */
    private static final Object[] emptyArray = new Object[0];
    private volatile Object[] elements = emptyArray;

    public ObjectList() {
    }

    public synchronized void add(Object element) {
        if (element == null) {
            throw new IllegalArgumentException();
        }

        // Every add allocates a new array one longer than the old one, so each add costs time
        // proportional to the list size.
        elements = ArrayUtils.append(elements, element, new Object[elements.length + 1]);
    }

    public synchronized void remove(Object element) {
        if (element == null) {
            throw new IllegalArgumentException();
        }

        int len = elements.length;
        for (int i = 0; i < len; i++) {
            // Only the first identical reference is removed; an element that is absent leaves the
            // list unchanged.
            if (element == elements[i]) {
                if (len == 1) {
                    elements = emptyArray;
                } else {
                    elements = ArrayUtils.removeAt(elements, i, new Object[elements.length - 1]);
                }
                return;
            }
        }
    }


    public Iterator iterator() {
        Object[] copy = elements; // Snapshot
        return new ArrayIterator(this, copy);
    }


}
