package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ResultCallbackAdapter2 implements ItemHandler2 {
    final KeyVisitor target;

    ResultCallbackAdapter2(KeyVisitor target) {
        this.target = target;
    }

    /**
     * Items are only stored when there are any, but every call, including with an empty array,
     * counts as a finished load.
     */
    public void handleItems(DataRecord2[] data) {
        if (data.length > 0) {
            target.owner.putResult(target.owner.root.getElementKey(), data);
        }

        target.owner.decrementPending();
    }

    public void onConnectionError(ConnectionException e) {
        target.owner.onConnectionError(e);
    }

    public void onSerializableError(SerializableException e) {
        target.owner.onSerializationError(e);
    }
}
