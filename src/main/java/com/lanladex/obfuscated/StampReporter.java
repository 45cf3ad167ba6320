/*
 * Passes a progress listener's callbacks on to a stamp listener for one element key. A progress
 * count becomes a stamp report with no stamps, and the two error callbacks are forwarded
 * unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class StampReporter implements ProgressListener5 {
    private final StampListener listener;
    private final ElementKey elementKey;
    final ElementTimeTracker owner;

    StampReporter(ElementTimeTracker tracker, StampListener listener, ElementKey elementKey) {
        this.owner = tracker;
        this.listener = listener;
        this.elementKey = elementKey;
    }

    public void onProgress(int numberOfElements) {
        // The element count is reported with this reporter's key and an empty stamp array, never
        // with actual stamps.
        this.listener.onStamps(this.elementKey, numberOfElements, new ElementStampTupel[0]);
    }

    public void onConnectionError(ConnectionException e) {
        this.listener.onConnectionError(e);
    }

    public void onSerializableError(SerializableException e) {
        this.listener.onSerializableError(e);
    }
}
