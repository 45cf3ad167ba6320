/*
 * IOException marking a connection failure. The public constructors attach a cause, and rethrow
 * returns a new instance that takes this one as cause and its toString as message.
 */
package com.lanladex.rmi.exception;

import java.io.IOException;

public class ConnectionException extends IOException {
	public ConnectionException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
	public ConnectionException(Throwable cause) {
		super(cause == null ? null : cause.toString());
		initCause(cause);
	}
	protected ConnectionException(String message) {
		super(message);
	}
	public ConnectionException rethrow() {
		return new ConnectionException(this);
	}
}
