/*
 * Splits an array of element stamp tuples and an optional follow-up batch into StampedAction
 * chunks, shrinking its own fields as each chunk is taken. Call hasNext before each nextChunk.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

/**
 * A parameter object for iterating elements and the batch packet.
 */
public class ElementBatchIterator {

    private ElementKey user;

    private ElementKey folderKey;

    private ElementStampTupel[] tupels;

    private ActionInfo nextBatch;

    /**
     * Upper bound on tuples per chunk. A pending batch counts toward it as half its target array
     * length.
     */
    private static final int MAX = 20;

    public ElementBatchIterator(ElementKey user, ElementKey folderKey,
            ElementStampTupel[] tupels, ActionInfo nextBatch) {
        this.user = user;
        this.folderKey = folderKey;
        this.tupels = tupels;
        this.nextBatch = nextBatch;
    }

    public boolean hasNext() {
        return (tupels.length > 0) || (nextBatch != null);
    }

    public StampedAction nextChunk(ElementKey key) {
        // Example: 30 tuples and a batch of 10 targets give 35 > 20, so 20 tuples go out alone and
        // 10 remain. On the next call 10 + 5 = 15, so those 10 go out with the batch. Once the
        // tuples are empty, the batch is sent however large it is.
        if (tupels.length + (nextBatch == null ? 0 : nextBatch.getTargets().length / 2) > MAX
                && tupels.length > 0) {
            // too many entries: send the tupels (at most MAX) without the batch
            if (tupels.length > MAX) {
                int len = MAX;
                ElementStampTupel[] nextTupels = new ElementStampTupel[MAX];
                System.arraycopy(tupels, 0, nextTupels, 0, nextTupels.length);
                ElementStampTupel[] newTupels = new ElementStampTupel[tupels.length
                        - len];
                System.arraycopy(tupels, len, newTupels, 0, newTupels.length);
                tupels = newTupels;
                return new StampedAction(key, user, folderKey,
                        nextTupels, null);
            }
            try {
                return new StampedAction(key, user,
                        folderKey, tupels, null);
            } finally {
                // The finally block runs after the action has been built from the old array, so
                // the returned chunk keeps those tuples while the iterator is emptied.
                tupels = new ElementStampTupel[0];
            }
        }
        try {
            return new StampedAction(key, user, folderKey,
                    tupels, nextBatch);
        } finally {
            tupels = new ElementStampTupel[0];
            nextBatch = null;
        }
    }
}
