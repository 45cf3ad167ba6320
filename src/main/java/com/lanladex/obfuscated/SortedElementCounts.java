package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Parallel arrays of keys and their counts, kept in ascending count order.
 */
public class SortedElementCounts implements Cloneable {
    private ElementKey keys[];
    private int counts[];

    /**
     * Create a map with one key/score
     */
    public SortedElementCounts(SafeFileName nc, ElementKey key) {
        keys = new ElementKey[] { key };
        counts = new int[] { nc.getTrackingCount() };
    }

    public SortedElementCounts(ByteBuffer b) {
        byte ele = b.get();
        assert ele == 1;

        // The number of entries is a signed short, and toBytes asserts it fits.
        short numValues = b.getShort();
        keys = new ElementKey[numValues];
        counts = new int[numValues];

        for (int i = 0; i < numValues; i++) {
            keys[i] = ElementKey.createFromData(b);
            counts[i] = b.getInt();
        }
    }

    /**
     * Gets the sorted list of keys for the file.
     * 
     * @return The keys sorted by tracking count ascending.
     */
    public ElementKey[] getKeys() {
        return keys;
    }

    /**
     * Adds the following key to the file.
     * 
     * @param key The key of the new available file data
     * @param name The name supplying the count the key is sorted by
     */
    public void addKey(ElementKey key, FileName name) {
        // The old entry is removed first, so a key appears at most once and its position follows
        // the new count.
        removeKey(key);

        assert ArrayUtils.indexOf(keys, key) == -1;

        // Insert the new key
        int pos = Arrays.binarySearch(counts, name.getTrackingCount());
        if (pos < 0)
            pos = -pos - 1;

        counts = ArrayUtils.insert(counts, pos, name.getTrackingCount());
        keys = ArrayUtils.insert(keys, pos, key, new ElementKey[keys.length + 1]);
    }

    /**
     * Removes the following key from the file.
     */
    public void removeKey(ElementKey key) {
        int pos = ArrayUtils.indexOf(keys, key);
        if (pos >= 0) {
            counts = ArrayUtils.removeAt(counts, pos);
            keys = ArrayUtils.removeAt(keys, pos, new ElementKey[keys.length - 1]);
        }
    }

    /**
     * Tests whether the key map holds any data; the path itself is not checked.
     * 
     * @param np The path to be checked.
     * @return true if the map is not empty; false otherwise
     */
    public boolean contains(NamePath np) {
        return !isEmpty();
    }

    /**
     * Tests whether the key map contains this key.
     * 
     * @param ek The key to be checked.
     * @return true if the map contains the key; false otherwise
     */
    public boolean containsKey(ElementKey ek) {
        return ArrayUtils.contains(keys, ek);
    }

    /**
     * Tests whether the key map is empty.
     * 
     * @return true if the map contains no data; false otherwise
     */
    public boolean isEmpty() {
        if (keys.length == 0)
            return true;
        else
            return false;
    }

    @Override
    public SortedElementCounts clone() {
        try {
            // Shallow copy: the key and count arrays are shared, but addKey and removeKey replace
            // them rather than change them.
            return (SortedElementCounts) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Cannot happen
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * Create bytes representing this element.
     * 
     * @param b ByteBuffer where the data is written to
     */
    public void toBytes(ByteBuffer b) {
        b.put((byte) 1);

        assert keys.length <= Short.MAX_VALUE;
        b.putShort((short) keys.length);

        for (int i=0; i < keys.length; i++) {
            keys[i].toBytes(b);
            b.putInt(counts[i]);
        }
    }

    public static SortedElementCounts readSortedElementCounts(ByteBuffer b) {
        return new SortedElementCounts(b);
    }
}
