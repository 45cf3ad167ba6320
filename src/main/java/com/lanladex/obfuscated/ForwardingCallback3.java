/*
 * Adapts a ResultListener to the ResponseListener interface, calling the delegate directly on the
 * caller's thread with no filtering or buffering.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Passes every result and error on to the delegate unchanged.
 */
class ForwardingCallback3 implements ResponseListener {
	
	final Message187 listener;
	private final ResultListener delegate;
	
	ForwardingCallback3(final Message187 listener, final ResultListener delegate) {
		this.listener = listener;
		this.delegate = delegate;
	}
	
	public void onResult(ItemArrayMessage e) {
		delegate.onResult(e);
	}

	/**
	 * Connection errors and serialization errors stay separate, each going to the delegate method
	 * of the same kind.
	 */
	public void onConnectionError(ConnectionException e) {
		delegate.onConnectionError(e);
	}

	public void onSerializableError(SerializableException e) {
		delegate.onSerializableError(e);
	}
}
