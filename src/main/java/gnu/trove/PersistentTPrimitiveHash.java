package gnu.trove;

import java.io.File;
import java.io.IOException;

/**
 * Base for persistent open-addressed hashtables of primitives. Every slot has a state kept in
 * the data file: 0 = free, 1 = full, 2 = removed.
 */
public abstract class PersistentTPrimitiveHash extends PersistentTHash {

    public PersistentTPrimitiveHash(File filename, int initialCapacity) throws IOException {
        super(filename, initialCapacity);
    }

    /**
     * @return the number of slots in the table
     */
    @Override
    protected int capacity() {
        return meta.capacity;
    }

    /**
     * Marks the slot as removed, so probe chains running through it stay intact.
     */
    @Override
    protected void removeAt(int index) throws IOException {
        data.setState(index, (byte) 2);
        super.removeAt(index);
    }
}
