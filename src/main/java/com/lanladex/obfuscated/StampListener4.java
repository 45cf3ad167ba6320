/*
 * Receives stamp results for a sync task. Serialization errors go to the task's exception handler
 * and connection errors to its debug log. onStamps stores the stamp and tuples under this object's
 * lock, then wakes every thread waiting on this listener. stamp stays -1 until the first result
 * arrives.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class StampListener4 implements StampListener {

    StampListener4(SyncTask2 fileChecker) {
        super();
        outer = fileChecker;
        stamp = -1;
    }

    public void onSerializableError(SerializableException e) {
        outer.handleException(e);
    }

    public void onConnectionError(ConnectionException msg) {
        outer.getLogger().debug("", msg);
    }

    public synchronized void onStamps(ElementKey item, int stamp,
            ElementStampTupel stampTuples[]) {
        this.stamp = stamp;
        tuples = stampTuples;
        notifyAll();
    }

    public int getStamp() {
        return stamp;
    }

    public ElementStampTupel[] getTuples() {
        return tuples;
    }

    final SyncTask2 outer;
    private int stamp;
    private ElementStampTupel tuples[];
}
