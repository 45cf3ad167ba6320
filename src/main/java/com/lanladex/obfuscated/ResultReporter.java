/*
 * Adapts a ResultCallback2 to a ResultListener: each callback forwards its argument unchanged to
 * one listener method, so the listener sees exactly what the transaction delivers.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Passes a transaction's result and both kinds of error on to a ResultListener.
 */
class ResultReporter implements ResultCallback2 {
    private final ResultListener listener;
    final AddCommentTransaction owner;

    ResultReporter(AddCommentTransaction transaction, ResultListener listener) {
        this.owner = transaction;
        this.listener = listener;
    }

    /**
     * A changed node is reported as the listener's result, with the same message object passed on.
     */
    public void onNodeChanged(ItemArrayMessage itemArrayMessage) {
        this.listener.onResult(itemArrayMessage);
    }

    public void onSerializableError(SerializableException e) {
        this.listener.onSerializableError(e);
    }

    public void onConnectionError(ConnectionException e) {
        this.listener.onConnectionError(e);
    }
}
