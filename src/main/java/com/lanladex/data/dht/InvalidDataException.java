/*
 * Checked exception built from a message or wrapping another exception.
 */
package com.lanladex.data.dht;

public class InvalidDataException extends Exception
{
	public InvalidDataException(String msg)
	{
		super(msg);
	}

	public InvalidDataException(Exception e)
	{
		super(e);
	}
}
