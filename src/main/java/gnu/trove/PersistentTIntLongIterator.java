package gnu.trove;

import java.io.IOException;

/**
 * Iterator for maps of type int and long.
 *
 */
public class PersistentTIntLongIterator extends PersistentTPrimitiveIterator {
    /**
     * Kept with its concrete type so the map's DataFile is reachable.
     */
    private final PersistentTIntLongHashMap _map;

    public PersistentTIntLongIterator(PersistentTIntLongHashMap map) {
        super(map);
        this._map = map;
    }

    /**
     * Advances the iterator to the next entry in the underlying map.
     */
    public void advance() throws IOException {
        moveToNextIndex();
    }

    /**
     * Provides access to the key of the mapping at the iterator's position.
     * Note that you must <tt>advance()</tt> the iterator at least once
     * before invoking this method.
     *
     * @return the key of the entry at the iterator's current position.
     */
    public int key() throws IOException {
        // Reads through the DataFile cache at the current slot.
        return _map.data.getKey(_index);
    }

    /**
     * Provides access to the value of the mapping at the iterator's position.
     * Note that you must <tt>advance()</tt> the iterator at least once
     * before invoking this method.
     *
     * @return the value of the entry at the iterator's current position.
     */
    public long value() throws IOException {
        return _map.data.getValue(_index);

    }


    /**
     * Sets the value of the mapping at the iterator's position.
     * Note that you must <tt>advance()</tt> the iterator at least once
     * before invoking this method.
     *
     * @param val the value to set in the current entry
     * @return the old value of the entry.
     */
    public long setValue(long val) throws IOException {
        // The old value is read first because the write invalidates the cache. The new value goes
        // straight to disk.
        long old = value();
        _map.data.setValue(_index, val);
        return old;
    }

}
