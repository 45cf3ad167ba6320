package gnu.trove;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Contains data in persistent files that is needed to reopen them.
 */

public class MetaData {

    /**
     * write() and the reading constructor must keep the same field order: free, size, maxSize,
     * capacity.
     */
    static final int SIZE = 16; // four ints of 4 bytes each

    public int free; // free entries
    public int size; // size
    public int maxSize;
    public int capacity;

    private float loadFactor;

    /**
     * Reader method for reading the state from a data file.
     */
    MetaData(RandomAccessFile file, float loadFactor) throws IOException {
        free = file.readInt();
        size = file.readInt();
        maxSize = file.readInt();
        capacity = file.readInt();
        this.loadFactor = loadFactor;
        if (capacity <= 0) {
            throw new IOException("Read invalid capacity " + capacity);
        }
    }

    public MetaData(int desiredCapacity, float loadFactor) {
        this.size = 0;
        this.loadFactor = loadFactor;
        // Capacity becomes a prime of at least ceil(desired / loadFactor). For 1000 at 0.5 that is
        // a prime of 2000 or more.
        int prime = PrimeFinder.nextPrime((int) Math.ceil(desiredCapacity / loadFactor));
        computeMaxSize(prime);
    }

    void write(RandomAccessFile file) throws IOException {
        file.writeInt(free);
        file.writeInt(size);
        file.writeInt(maxSize);
        file.writeInt(capacity);
    }

    @Override
    public String toString() {
        return "free: " + free + ", size: " + size + ", " + "maxSize: " + maxSize;
    }

    /**
     * Computes the values of <tt>maxSize</tt>. There will always be at least
     * one free slot required.
     *
     * @param capacity an <code>int</code> that must be prime
     */
    public void computeMaxSize(int capacity) {
        assert (capacity > 0);
        // need at least one free slot for open addressing
        this.capacity = capacity;
        // Capacity 11 at 0.5 gives min(10, 5) = 5, and capacity - 1 always keeps one slot free.
        maxSize = Math.min(this.capacity - 1,
                (int) Math.floor(this.capacity * loadFactor));
        // free is derived from size, so slots marked removed count as free again after a rehash.
        free = this.capacity - size;
    }
}
