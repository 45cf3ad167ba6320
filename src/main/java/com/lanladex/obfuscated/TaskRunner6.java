package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Defers one call to task.process with the captured arguments. Both failure kinds go to the same
 * listener and the task is then never run.
 */
class TaskRunner6 implements Refreshable8 {
    final SyncRecord owner;
    private final ElementChangeListener task;
    private final ResultListener listener;
    private final KeyValueBlock arg1;
    private final FolderSyncMessage arg2;
    private final ElementKeyedRecord arg3;

    TaskRunner6(SyncRecord owner, ElementChangeListener task, ResultListener listener, KeyValueBlock arg1, FolderSyncMessage arg2, ElementKeyedRecord arg3) {
        this.owner = owner;
        this.task = task;
        this.listener = listener;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public void refresh() {
        // The source is read from arg3 when refresh runs, not when this runner is built.
        this.task.notifyTransaction(this.listener, this.arg1, this.arg2, this.arg3, this.arg3.getSource());
    }

    public void onConnectionError(ConnectionException ce) {
        this.listener.onConnectionError(ce);
    }

    public void onSerializableError(SerializableException e) {
        this.listener.onSerializableError(e);
    }
}
