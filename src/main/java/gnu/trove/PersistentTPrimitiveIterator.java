package gnu.trove;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Walks the full slots of a persistent primitive hashtable, from the highest slot down. The table
 * must not change size while it is iterated.
 */
public abstract class PersistentTPrimitiveIterator {

    protected final PersistentTPrimitiveHash _hash;

    /** Size of the table when the iteration started. */
    protected int _expectedSize;

    /** The slot at the iterator's current position. */
    protected int _index;

    public PersistentTPrimitiveIterator(PersistentTPrimitiveHash hash) {
        _hash = hash;
        _expectedSize = hash.size();
        _index = hash.capacity();
    }

    /**
     * @return true if another full slot follows the current position.
     */
    public boolean hasNext() throws IOException {
        return nextIndex() >= 0;
    }

    /**
     * Moves to the next full slot.
     *
     * @throws NoSuchElementException when there is none.
     */
    protected final void moveToNextIndex() throws IOException {
        if ((_index = nextIndex()) < 0) {
            throw new NoSuchElementException();
        }
    }

    /**
     * @return the next full slot below the current position, or -1.
     */
    protected final int nextIndex() throws IOException {
        if (_expectedSize != _hash.size()) {
            throw new ConcurrentModificationException();
        }
        int i = _index;
        while (i-- > 0 && _hash.data.getState(i) != 1) {
            // skip free and removed slots
        }
        return i;
    }
}
