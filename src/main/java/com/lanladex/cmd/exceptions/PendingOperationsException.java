/*
 * Checked exception with an empty message and no cause; its type is what callers catch.
 */
package com.lanladex.cmd.exceptions;

public class PendingOperationsException extends Exception {
	public PendingOperationsException() {
		super();
	}
}
