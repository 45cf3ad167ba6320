/*
 * Passes results and errors from an ItemListener3 callback on to a ResultListener. An action
 * result goes to onResult, and each kind of error goes unchanged to the matching error method.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ErrorRelay implements ItemListener3 {

	final Message157 owner;
	private final ResultListener delegate;

	ErrorRelay(Message157 outer, ResultListener c) {
		owner= outer;
		delegate= c;
	}

	public void onAction(ItemArrayMessage result) {
		delegate.onResult(result);
	}

	public void onSerializableError(SerializableException exception) {
		delegate.onSerializableError(exception);
	}

	public void onConnectionError(ConnectionException exception) {
		delegate.onConnectionError(exception);
	}

}
