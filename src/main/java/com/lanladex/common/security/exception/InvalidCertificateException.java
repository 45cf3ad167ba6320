/*
 * Checked certificate exception, built with a message or with none, which leaves getMessage null.
 */
package com.lanladex.common.security.exception;

public class InvalidCertificateException extends Exception
{
	public InvalidCertificateException(String message)
	{
		super(message);
	}

	public InvalidCertificateException()
	{

	}
}
