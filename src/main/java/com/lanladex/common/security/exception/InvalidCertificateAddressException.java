/*
 * Subtype of InvalidCertificateException; the no-argument constructor leaves the message null.
 */
package com.lanladex.common.security.exception;

public class InvalidCertificateAddressException extends InvalidCertificateException
{
    public InvalidCertificateAddressException(String message)
	{
        super(message);
    }

    public InvalidCertificateAddressException()
	{

    }
}
