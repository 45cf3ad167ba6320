/*
 * Passes every ItemArrayMessage and both error kinds unchanged to a ResultListener, as onResult or
 * the matching error method. The owning operation is only held.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ForwardingCallback implements ItemVisitor {

	final CommentElementOperation owner;

	private final ResultListener delegate;

	ForwardingCallback(final CommentElementOperation operation, final ResultListener delegate) {
		owner = operation;
		this.delegate = delegate;
	}

	public void visit(final ItemArrayMessage message) {
		delegate.onResult(message);
	}

	public void onSerializableError(final SerializableException e) {
		delegate.onSerializableError(e);
	}

	public void onConnectionError(final ConnectionException e) {
		delegate.onConnectionError(e);
	}
}
