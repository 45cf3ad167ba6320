/*
 * Base for entries that order, compare equal and hash by their Link2 key alone, ignoring the
 * counters and the two int values. writeFields writes the key, the counters and then the two ints,
 * and subclasses supply toBytes.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class SortableEntry implements Comparable {
    private Link2 key;

    protected ItemCounters data;

    protected int firstValue;

    protected int secondValue;

    public SortableEntry(final Link2 key, final ItemCounters data, final int firstValue, final int secondValue) {
        // The key must be non-null, since ordering, equality and hashCode all go through it.
        assert key != null;
        this.key = key;
        this.data = data;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public Link2 getKey() {
        return key;
    }

    public void writeFields(final ByteBuffer out) {
        key.toBytes(out);
        data.toBytes(out);
        out.putInt(firstValue);
        out.putInt(secondValue);
    }

    public abstract void toBytes(ByteBuffer out);

    public int compareKeys(final SortableEntry obj) {
        return key.compareTo(obj.getKey());
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof SortableEntry) {
            if (compareKeys((SortableEntry) obj) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * Casts without checking, so comparing against anything that is not a SortableEntry throws
     * ClassCastException.
     */
    @Override
    public int compareTo(final Object obj) {
        return compareKeys((SortableEntry) obj);
    }
}
