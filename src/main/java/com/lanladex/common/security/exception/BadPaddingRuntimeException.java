/*
 * Unchecked exception that wraps another exception as its cause.
 */
package com.lanladex.common.security.exception;

public class BadPaddingRuntimeException extends RuntimeException
{
    public BadPaddingRuntimeException(Exception cause)
	{
		super(cause);
	}
}
