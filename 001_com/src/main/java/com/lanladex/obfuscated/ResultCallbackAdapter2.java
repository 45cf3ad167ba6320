package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ResultCallbackAdapter2 implements ItemHandler2 {
    final ResultOwner target;

    ResultCallbackAdapter2(ResultOwner target) {
        this.target = target;
    }

    /**
     * Items are only added when there are any, but waiters are woken on every call, including with
     * an empty array.
     */
    public void handleItems(DataRecord2[] data) {
        if (data.length > 0) {
            target.results.addItems(target.results.sink.getTarget(), data);
        }

        target.results.notifyWaiters();
    }

    public void onConnectionError(ConnectionException e) {
        target.results.onConnectionError(e);
    }

    public void onSerializableError(SerializableException e) {
        target.results.onSerializableError(e);
    }
}
