/*
 * Checked exception with no message or cause, raised when an operation is aborted.
 */
package com.lanladex.obfuscated;

/**
 * Operation aborted.
 */
public class AbortedException extends Exception
{

	public AbortedException()
	{
		super();
	}
}
