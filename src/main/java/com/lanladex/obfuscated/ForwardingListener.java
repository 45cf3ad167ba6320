/*
 * Adapts an ErrorListener to a ResultListener. Approved item arrays go to onResult, and connection
 * and serialization errors go to the matching ResultListener methods without change or filtering.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Passes items and errors through to the wrapped ResultListener unchanged.
 */
class ForwardingListener implements ErrorListener {
    final MemberInviteTransaction syncEngine;
    private final ResultListener listener;

    ForwardingListener(MemberInviteTransaction syncEngine, ResultListener listener) {
        this.syncEngine = syncEngine;
        this.listener = listener;
    }
    
    @Override
    public void handleApproval(ItemArrayMessage item) {
        // The approval callback maps to onResult, and the item array is passed on as the same
        // reference.
        listener.onResult(item);
    }

    @Override
    public void onConnectionError(ConnectionException e) {
        listener.onConnectionError(e);
    }

    @Override
    public void onSerializableError(SerializableException e) {
        listener.onSerializableError(e);
    }
}
