package gnu.trove;

import java.io.File;
import java.io.IOException;

/**
 * Abstract base class for persistent hashtables.
 */

public abstract class PersistentTHash {

    /** the load above which rehashing occurs. */
    protected static final float DEFAULT_LOAD_FACTOR = 0.5f;

    /** the default initial capacity for the hash table. */
    protected static final int DEFAULT_INITIAL_CAPACITY = 1000;

    protected DataFile data; // the persistent data

    protected MetaData meta; // meta data


    /**
     * The load factor is always the default. An existing file is reopened only if its metadata and
     * length check pass.
     */
    public PersistentTHash(File filename, int capacity) throws IOException {

        this.data = new DataFile(filename);
        try {
            meta = data.readMetaData(DEFAULT_LOAD_FACTOR);
            // meta data found, so probably there is a valid file
            data.checkFileLength(meta.capacity);
        } catch (IOException e) {
            // not able to read capacity, probably file did not exist
            // or because file is corrupt
            meta = new MetaData(capacity, DEFAULT_LOAD_FACTOR);
            // Any read failure, including a corrupt file, starts a fresh empty table.
            data.init(meta.capacity);
        }

    }

    /**
     * @return true if the size of the collection is 0.
     */
    public boolean isEmpty() {
        if (meta.size == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the size of the collection, i.e. the number of stored keys
     */
    public int size() {
        return meta.size;
    }

    /**
     * @return an <code>int</code> value
     */
    protected abstract int capacity();

    /**
     * Removes
     * the value at <tt>index</tt> from the table. size is adjusted.
     * additional hook for 'removeAt'
     *
     * @param index an <code>int</code> value
     */
    protected void removeAt(int index) throws IOException {
        // free is not raised because a removed slot is not free for probing purposes.
        meta.size--;
    }

    /**
     * Empties the collection.
     */
    public void clear() throws IOException {
        // Subclasses must reset slot states on disk before calling this.
        meta.size = 0;
        meta.free = capacity();
    }

    /**
     * Rehashes the map to the new capacity.
     *
     * @param oldCapacity the old capacity
     */
    protected abstract void rehash(int oldCapacity) throws IOException;

    /**
     * After an insert, this hook is called to adjust the size/free values of the set
     * and to perform rehashing if necessary.
     */
    protected final void postInsertHook(boolean usedFreeSlot) throws IOException {
         // Only a slot that was never used consumes free space. Reusing a removed slot does not.
         if (usedFreeSlot) {
            meta.free--;
        }

        // rehash whenever we exhaust the available space in the table
        if (++meta.size > meta.maxSize || meta.free == 0) {
            // choose a new capacity suited to the new state of the table
            // if we've grown beyond our maximum size, quadruple capacity;
            // if we've exhausted the free spots, rehash to the same capacity,
            // which will free up any stale removed slots for reuse.
            int oldCapacity = meta.capacity;
            // Growth quadruples, so capacity 11 moves to a prime of at least 44. computeMaxSize
            // runs first, so meta.capacity is already the new size when rehash reads the old one.
            int newCapacity = meta.size > meta.maxSize ? PrimeFinder.nextPrime(capacity() << 2) : capacity();
            meta.computeMaxSize(newCapacity);
            rehash(oldCapacity);
        }
    }

    /**
     * The header must fit in 1020 bytes, or DataFile.save throws.
     */
    public final void save(byte[] header, boolean close) throws IOException {
        data.save(meta, header, close);
    }

}
