/*
 * Deferred refresh step that binds a sync record's task to a listener, together with the
 * footprint, affected folder message and access proof given at construction. refresh passes all of
 * them to the task's notifyTransaction, and connection and serialization errors are forwarded
 * unchanged to the same listener, so one listener sees both results and failures.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class TaskRunner6 implements Refreshable8 {
    final SyncRecord owner;
    private final ElementChangeListener task;
    private final ResultListener listener;
    private final KeyValueBlock footprint;
    private final FolderSyncMessage affects;
    private final ElementKeyedRecord accessProof;

    TaskRunner6(SyncRecord owner, ElementChangeListener task, ResultListener listener, KeyValueBlock footprint, FolderSyncMessage affects, ElementKeyedRecord accessProof) {
        this.owner = owner;
        this.task = task;
        this.listener = listener;
        this.footprint = footprint;
        this.affects = affects;
        this.accessProof = accessProof;
    }

    public void refresh() {
        // The source is read from accessProof when refresh runs, not when this runner is built.
        this.task.notifyTransaction(this.listener, this.footprint, this.affects, this.accessProof, this.accessProof.getSource());
    }

    public void onConnectionError(ConnectionException ce) {
        this.listener.onConnectionError(ce);
    }

    public void onSerializableError(SerializableException e) {
        this.listener.onSerializableError(e);
    }
}
