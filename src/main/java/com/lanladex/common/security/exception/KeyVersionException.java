/*
 * Checked exception built either from a message or from a Bouncy Castle InvalidCipherTextException
 * kept as its cause.
 */
package com.lanladex.common.security.exception;

import org.bouncycastle.crypto.InvalidCipherTextException;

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
