/*
 * Unchecked exception, built with an optional message.
 */
package com.lanladex.common.security.provider;

public class DisposedException extends RuntimeException
{
	public DisposedException()
	{
		super();
	}
	
	public DisposedException(String message)
	{
		super(message);
	}
}
