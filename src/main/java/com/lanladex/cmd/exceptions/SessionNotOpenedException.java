/*
 * Checked exception with no message or cause; only its class says what went wrong.
 */
package com.lanladex.cmd.exceptions;

public class SessionNotOpenedException extends Exception {
	public SessionNotOpenedException() {
		super();
	}
}
