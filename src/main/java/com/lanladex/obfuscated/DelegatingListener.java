/*
 * Forwards server events to a ResultListener: an ItemArrayMessage goes to onResult, and both error
 * kinds pass unchanged to the matching delegate method.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class DelegatingListener implements ServerEventListener {
    final CommentAccessRequest owner;
    private final ResultListener delegate;

    DelegatingListener(CommentAccessRequest owner, final ResultListener resultListener) {
        this.owner = owner;
        delegate = resultListener;
    }

    public void handle(ItemArrayMessage item) {
        delegate.onResult(item);
    }

    public void onSerializableError(SerializableException serializableException) {
        delegate.onSerializableError(serializableException);
    }

    public void onConnectionError(ConnectionException connectionException) {
        delegate.onConnectionError(connectionException);
    }
}
