package gnu.trove;

import java.io.File;
import java.io.IOException;

/**
 * An open addressed hashing implementation for int primitives.
 * Slot states: 0 = free, 1 = full, 2 = removed.
 */

public abstract class PersistentTIntHash extends PersistentTPrimitiveHash {

    /**
     * Creates a new <code>PersistentTIntHash</code> instance with a prime
     * capacity equal to or greater than <tt>initialCapacity</tt> and
     * with the default load factor.
     *
     * @param initialCapacity an <code>int</code> value
     */
    public PersistentTIntHash(File filename, int initialCapacity) throws IOException {
        super(filename, initialCapacity);
    }


    /**
     * Determines whether this contains a key equal to the given value
     *
     * @param val an <code>int</code> value
     * @return a <code>boolean</code> value
     */
    public boolean contains(int val) throws IOException {
        // Membership test only. index() returns -1 when the key is absent.
        if (index(val) >= 0) {
            return true;
        }
        return false;
    }


    /**
     * Executes <tt>procedure</tt> for each key in the set.
     *
     * @param procedure a <code>TIntProcedure</code> value
     * @return false if the loop over the keys terminated because
     *         the procedure returned false for some key.
     */
    public boolean forEach(TIntProcedure procedure) throws IOException {
        // Scans every slot from the top down and skips free and removed slots.
        DataFile arrays = data;
        int i = meta.capacity;
        while (i-- > 0)
            if (arrays.getState(i) == 1 && !procedure.execute(arrays.getKey(i)))
            {
                return false;
            }
        return true;
    }



    /**
     * Removes
     * the value at <tt>index</tt> from the table. The key is cleared and size is adjusted.
     *
     * @param index an <code>int</code> value
     */
    @Override
    protected void removeAt(int index) throws IOException {
        data.setKey(index, 0);
        super.removeAt(index);
    }

    /**
     * Locates the index of <tt>val</tt>.
     *
     * @param val an <code>int</code> value
     * @return the index of <tt>val</tt> or -1 if it isn't in the set.
     */
    protected int index(int val) throws IOException {
        DataFile arrays = data;

        final int length = meta.capacity;
        // Clearing the sign bit keeps the remainder, and so the index, non-negative.
        int hash = HashFunctions.hash(val) & 0x7fffffff;
        int index = hash % length;
        byte state = arrays.getState(index);

        // A free home slot ends the search. A removed slot does not, because the key may lie
        // further along the probe chain.
        if (state == 0)
        {
            return -1;
        }

        if (state == 2 || !(arrays.getKey(index) == (val))) {
            // see Knuth, p. 529
            final int probe = 1 + (hash % (length - 2));

            do {
                // Steps downwards with wrap-around, e.g. 3 - 8 + 11 = 6.
                index -= probe;
                if (index < 0) {
                    index += length;
                }
                // The loop ends only at a free slot or a matching full slot, so at least one free
                // slot must always exist.
                state = arrays.getState(index);
            } while (!(state == 0 || (state == 1 && arrays.getKey(
                    index) == (val))));
        }

        return state == 0 ? -1 : index;
    }

    /**
     * Locates the index at which <tt>val</tt> can be inserted.  if
     * there is already a value equal()ing <tt>val</tt> in the set,
     * returns that value as a negative integer.
     *
     * @param val an <code>int</code> value
     * @return an <code>int</code> value
     */
    protected int insertionIndex(int val) throws IOException {

        DataFile arrays = data;
        final int length = meta.capacity;
        int hash = HashFunctions.hash(val) & 0x7fffffff;
        int index = hash % length;
        byte state = arrays.getState(index);

        if (state == 0) {
            return index;       // empty, all done
        } else if (state == 1 && arrays.getKey(index) == (val)) {
            return -index - 1;   // already stored
        } else {                   // already FULL or REMOVED, must probe
            // compute the double hash
            final int probe = 1 + (hash % (length - 2));

            // if the slot we landed on is FULL (but not removed), probe
            // until we find an empty slot, a REMOVED slot, or an element
            // equal to the one we are trying to insert.
            // finding an empty slot means that the value is not present
            // and that we should use that slot as the insertion point;
            // finding a REMOVED slot means that we need to keep searching,
            // however we want to remember the offset of that REMOVED slot
            // so we can reuse it in case a "new" insertion (i.e. not an update)
            // is possible.
            // finding a matching value means that we've found that our desired
            // key is already in the table
            if (state != 2) {
                // starting at the natural offset, probe until we find an
                // offset that isn't full.
                do {
                    index -= probe;
                    if (index < 0) {
                        index += length;
                    }
                    state = arrays.getState(index);
                } while (state == 1 && data.getKey(index) != (val));
            }

            // if the index we found was removed: continue probing until we
            // locate a free location or an element which equal()s the
            // one we have.
            if (state == 2) {
                // The first removed slot is remembered but only used after the rest of the chain
                // shows the key is absent, so no duplicate is created.
                int firstRemoved = index;
                while (state != 0 &&
                        (state == 2 || arrays.getKey(index) != (val))) {
                    index -= probe;
                    if (index < 0) {
                        index += length;
                    }
                    state = arrays.getState(index);
                }

                // if the loop above changed the state, an insertion is OK if state = FREE
                return state == 1 ? -index - 1 : firstRemoved;
            }
            // if it's full, the key is already stored
            // NOTE: what happens if the table is completely full?
            return state == 1 ? -index - 1 : index;
        }
    }

}
