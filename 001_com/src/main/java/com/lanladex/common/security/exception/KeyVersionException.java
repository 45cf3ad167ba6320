package com.lanladex.common.security.exception;

import org.bouncy.crypto.InvalidCipherTextException;

public class KeyVersionException extends Exception
{
	public KeyVersionException(String message)
	{
		super(message);
	}

	public KeyVersionException(InvalidCipherTextException cause)
	{
		super(cause);
	}
}
