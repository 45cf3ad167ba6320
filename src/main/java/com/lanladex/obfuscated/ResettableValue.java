package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ResettableValue extends FutureResult implements RefreshableListener {
    final RootFolder owner;

    ResettableValue(RootFolder rootFolder) {
        super();
        this.owner = rootFolder;
    }

    /**
     * Any refresh completes the result with null; waiters get no value, only the signal.
     */
    public void onRefresh() {
        super.complete(null);
    }

    /**
     * Blocks until the refresh arrives, passing a failure on, as ElementKeyList2.fetch does.
     */
    public Object fetch() throws SerializableException, ConnectionException {
        return awaitResult();
    }
}
