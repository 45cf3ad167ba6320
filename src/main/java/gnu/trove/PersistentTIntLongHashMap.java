package gnu.trove;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * An implementation of the Persistent int keys and long values hash map.
 */
public class PersistentTIntLongHashMap extends PersistentTIntHash {

    /**
     * Creates a new <code>PersistentTIntLongHashMap</code> instance backed by
     * the given file, with the given initial capacity and the default load factor.
     */
    public PersistentTIntLongHashMap(File filename, int initialCapacity) throws IOException {
        super(filename, initialCapacity);
    }


    /**
     * @return a TIntLongIterator with access to this map's keys and values
     */
    public PersistentTIntLongIterator iterator() {
        // The iterator reads through this map's DataFile and its cache.
        return new PersistentTIntLongIterator(this);
    }


    /**
     * Inserts a key/value pair into the map.
     *
     * @param key   an <code>int</code> value
     * @param value an <code>long</code> value
     * @return the previous value associated with <tt>key</tt>,
     *         or (long)0 if none was found.
     */
    public long put(int key, long value) throws IOException {
        // Stays 0 for a new key, which cannot be told apart from a stored 0.
        long previous = 0;
        int index = insertionIndex(key);
        boolean isNewMapping = true;
        if (index < 0) {
            // Decodes the slot of an existing key.
            index = -index - 1;
            previous = data.getValue(index);
            isNewMapping = false;
        }
        // Read before overwriting, to tell a fresh free slot from a reused removed one.
        byte previousState = data.getState(index);
        // The entry is written before postInsertHook because a rehash copies from disk and must
        // include it.
        data.setKey(index, key);
        data.setState(index, (byte) 1);
        data.setValue(index, value);
        // Updating an existing key leaves size and free unchanged.
        if (isNewMapping) {
            postInsertHook(previousState == 0);
        }
        return previous;
    }

    /**
     * Rehashes the map to the new capacity.
     *
     * @param oldCapacity the old, previous capacity.
     */
    @Override
    protected void rehash(int oldCapacity) throws IOException {
        // meta.capacity already holds the new capacity. The old entries are read from the rehash
        // file across oldCapacity slots.
        data.startRehash(meta.capacity);
        int i = oldCapacity;
        while (i-- > 0) {
            if (data.getOldState(i) == 1) {
                int o = data.getOldKey(i);
                // The new file has no removed slots and no duplicate keys, so this returns a free
                // slot.
                int index = insertionIndex(o);
                data.setKey(index, o);
                data.setValue(index, data.getOldValue(i));
                data.setState(index, (byte) 1);
            }

        }
        data.finishRehash();
    }


    /**
     * Retrieves the value for <tt>key</tt>
     *
     * @param key an <code>int</code> value
     * @return the value of <tt>key</tt> or (long)0 if no such mapping exists.
     */
    public long get(int key) throws IOException {
        int index = index(key);
        // A missing key and a stored 0 both return 0; containsKey tells them apart.
        return index < 0 ? 0 : data.getValue(index);
    }


    /**
     * Empties the map.
     * 
     */
    @Override
    public void clear() throws IOException {
        DataFile arrays = data;
        // Rewrites every slot on disk, so the cost grows with capacity rather than size.
        if (meta.size > 0) {
            int i = meta.capacity;
            while (i-- > 0) {
                arrays.setKey(i, 0);
                arrays.setValue(i, 0L);
                arrays.setState(i, (byte) 0);
            }
        }
        super.clear();
    }

    /**
     * Deletes a key/value pair from the map.
     *
     * @param key an <code>int</code> value
     * @return an <code>long</code> value
     */
    public long remove(int key) throws IOException {
        long prev = 0;
        // Returns 0 both for a missing key and for a stored 0.
        int index = index(key);
        if (index >= 0) {
            prev = data.getValue(index);
            removeAt(index);    // clear key,state; adjust size
        }
        return prev;
    }


    /**
     * removes the mapping at <tt>offset</tt> from the map.
     *
     * @param offset an <code>int</code> value
     */
    @Override
    protected void removeAt(int offset) throws IOException {
        // Zeroes the value, then the superclasses zero the key and decrement size.
        data.setValue(offset, 0L);
        super.removeAt(offset);  // clear key, state; adjust size
    }


    /**
     * Returns the values of the map.
     *
     * @return a <code>long[]</code> value
     */
    public long[] getValues() throws IOException {
        // Sized by size(). Slots are visited in the same descending order as keys(), so vals[j]
        // pairs with keys()[j].
        long[] vals = new long[size()];
        DataFile arrays = data;
        int i = meta.capacity;
        int j = 0;
        while (i-- > 0) {
            if (arrays.getState(i) == 1) {
                vals[j++] = arrays.getValue(i);
            }
        }
        return vals;
    }

    /**
     * returns the keys of the map.
     *
     * @return a <code>int[]</code> value
     */
    public int[] keys() throws IOException {
        int[] keys = new int[size()];
        DataFile arrays = data;

        int i = meta.capacity;
        int j = 0;
        while (i-- > 0) {
            if (arrays.getState(i) == 1) {
                keys[j++] = arrays.getKey(i);
            }
        }
        return keys;
    }

    /**
     * returns the keys of the map.
     *
     * @param a the array into which the elements of the list are to
     *          be stored, if it is big enough; otherwise, a new array of
     *          the same type is allocated for this purpose.
     * @return a <code>int[]</code> value
     */
    public int[] keys(int[] a) throws IOException {
        int size = size();
        // A too-short array is replaced with a new one. A longer array keeps its trailing elements
        // untouched.
        if (a.length < size) {
            a = (int[])
                Array.newInstance(a.getClass().getComponentType(), size);
        }

        DataFile array = data;

        int i = meta.capacity;

        for (int j = 0; i-- > 0; ) {
            if (array.getState(i) == 1) {
                a[j++] = array.getKey(i);
            }
        }
        return a;
    }

    /**
     * checks for the presence of <tt>val</tt> in the values of the map.
     *
     * @param val an <code>long</code> value
     * @return a <code>boolean</code> value
     */
    public boolean containsValue(long val) throws IOException {
        DataFile arrays = data;
        int i = meta.capacity;
        while (i-- > 0) {
            // Linear scan over all slots, because values are not indexed.
            if (arrays.getState(i) == 1 && val == arrays.getValue(i)) {
                return true;
            }
        }
        return false;
    }


    /**
     * checks for the present of <tt>key</tt> in the keys of the map.
     *
     * @param key an <code>int</code> value
     * @return a <code>boolean</code> value
     */
    public boolean containsKey(int key) throws IOException {
        return contains(key);
    }


    /**
     * Executes <tt>procedure</tt> for each key in the map.
     *
     * @param procedure a <code>TIntProcedure</code> value
     * @return false if the loop over the keys terminated because
     *         the procedure returned false for some key.
     */
    public boolean forEachKey(TIntProcedure procedure) throws IOException {
        return forEach(procedure);
    }


    /**
     * Executes <tt>procedure</tt> for each value in the map.
     *
     * @param procedure a <code>TLongProcedure</code> value
     * @return false if the loop over the values terminated because
     *         the procedure returned false for some value.
     */
    public boolean forEachValue(TLongProcedure procedure) throws IOException {
        DataFile arrays = data;
        int i = meta.capacity;
        while (i-- > 0) {
            if (arrays.getState(i) == 1 && !procedure.execute(arrays.getValue(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Executes <tt>procedure</tt> for each key/value entry in the
     * map.
     *
     * @param procedure a <code>TIntLongProcedure</code> value
     * @return false if the loop over the entries terminated because
     *         the procedure returned false for some entry.
     */
    public boolean forEachEntry(PersistentTIntLongProcedure procedure) throws IOException {
        DataFile arrays = data;
        int i = meta.capacity;
        while (i-- > 0) {
            if ((arrays.getState(i) == 1) && !procedure.execute(
                    arrays.getKey(i), arrays.getValue(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Transform the values in this map using <tt>function</tt>.
     *
     * @param function a <code>TLongFunction</code> value
     */
    public void transformValues(TLongFunction function) throws IOException {
        DataFile arrays = data;

        int i = meta.capacity;
        while (i-- > 0) {
            if (arrays.getState(i) == 1) {
                // Each new value is written straight to disk.
                arrays.setValue(i, function.execute(arrays.getValue(i)));
            }
        }
    }


    /**
     * Increments the primitive long mapped to key by 1
     *
     * @param key the key of the value to increment
     * @return true if a mapping was found and modified.
     */
    public boolean increment(int key) throws IOException {
        // Does nothing and returns false when the key is absent.
        return adjustValue(key, (long) 1);
    }


    /**
     * Adjusts the primitive long mapped to key.
     *
     * @param key    the key of the value to increment
     * @param amount the amount to adjust the value by.
     * @return true if a mapping was found and modified.
     */
    public boolean adjustValue(int key, long amount) throws IOException {
        int index = index(key);
        if (index < 0) {
            return false;
        }
        // Long addition wraps silently on overflow.
        data.setValue(index, data.getValue(index) + amount);
        return true;
    }


    /**
     * Adjusts the primitive long mapped to <tt>key</tt>.
     *
     * @param key        an <code>int</code> value
     * @param adjust_amount a <code>long</code> value
     * @param put_amount a <code>long</code> value
     * @return the value of the entry.
     */
    public long adjustOrPutValue(int key, long adjust_amount, long put_amount) throws IOException {

        // An existing value 5 adjusted by 2 becomes 7. A missing key gets put_amount and may
        // trigger a rehash.
        int index = insertionIndex(key);
        long newValue;
        boolean isNewMapping;
        
        if (index < 0) {
            index = -index - 1;
            newValue = data.getValue(index) + adjust_amount;
            data.setValue(index, newValue);
            isNewMapping = false;
        } else {
            newValue = put_amount;
            data.setValue(index, newValue);
            isNewMapping = true;
        }

        // setValue leaves the state byte alone, so this still reads the slot's state from before
        // the insert.
        byte previousState = data.getState(index);
        data.setKey(index, key);
        data.setState(index, (byte) 1);
        if (isNewMapping) {
            postInsertHook(previousState == 0);
        }

        return newValue;
    }

    public void deleteFile() throws IOException {
        // Closes and deletes all files, after which this map can no longer be used.
        data.deleteFile();
    }

    public byte[] getHeader() throws IOException {
        return data.readHeader();
    }

    public void rename(String name) throws IOException {
        data.rename(name);
    }

    public static void main(String[] args) throws IOException {
        // Creates or reopens files named "test" in the working directory.
        new PersistentTIntLongHashMap(new File("test"), 1000);
    }

}
