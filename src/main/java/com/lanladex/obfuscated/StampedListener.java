/*
 * Tracks the latest progress offset for a sync task: onProgress stores it and wakes threads
 * waiting on this object, and -1 means no progress yet. Serialization errors go to the task's
 * handler, while connection errors are only logged at debug level.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class StampedListener implements ProgressListener5 {
    StampedListener(SyncTask2 task) {
        this.owner = task;
        this.stamp = -1;
    }

    final SyncTask2 owner;

    public void onSerializableError(SerializableException e) {
        this.owner.handleException(e);
    }

    public void onConnectionError(ConnectionException e) {
        this.owner.getLogger().debug("", e);
    }

    public synchronized void onProgress(int rqOffset) {
        this.stamp = rqOffset;
        this.notifyAll();
    }

    public int getStamp() {
        return this.stamp;
    }

    private int stamp;
}
