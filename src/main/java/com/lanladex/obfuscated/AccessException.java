/*
 * Checked exception that carries a message, a cause, or both up to its callers.
 */
package com.lanladex.obfuscated;

public class AccessException extends Exception {
	public AccessException(String message, Throwable cause) {
		super(message, cause);
	}

	public AccessException(Throwable cause) {
		super(cause);
	}

	public AccessException(String message) {
		super(message);
	}
}
