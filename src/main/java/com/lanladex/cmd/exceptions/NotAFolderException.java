/*
 * Checked exception built without a message or cause, so its class is the only information it
 * carries.
 */
package com.lanladex.cmd.exceptions;

public class NotAFolderException extends Exception {
	public NotAFolderException() {
		super();
	}
}
