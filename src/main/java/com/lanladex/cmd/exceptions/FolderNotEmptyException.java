/*
 * Checked exception with no message or cause; its type alone signals the condition.
 */
package com.lanladex.cmd.exceptions;

public class FolderNotEmptyException extends Exception {
	public FolderNotEmptyException() {
		super();
	}
}
