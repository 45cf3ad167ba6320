/*
 * Adapts a children-update callback to a ResultListener, forwarding success and both error kinds
 * to the wrapped listener.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class CallbackAdapter implements ChildrenUpdateListener {

	/**
	 * The transaction is kept with the adapter; no method here reads it.
	 */
	final AddLinksTransaction transaction;
	private final ResultListener listener;
	
	CallbackAdapter(AddLinksTransaction transaction, ResultListener listener) {
		this.transaction = transaction;
		this.listener = listener;
	}
	
	public void initBuffer() {
		// Success carries no data, so the listener gets an empty list.
		listener.onResult(new ItemArrayMessage());
	}

	/**
	 * Errors pass through unchanged, so the listener receives the original exception objects.
	 */
	public void onConnectionError(ConnectionException e) {
		listener.onConnectionError(e);
	}

	public void onSerializableError(SerializableException e) {
		listener.onSerializableError(e);
	}

}
