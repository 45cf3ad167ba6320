/*
 * An exception for a rejected email address that carries its own type code and a message key, so
 * it can travel as a serializable exception and still be shown as a localized message.
 */
package com.lanladex.domain.identity.users.contact;

import com.lanladex.obfuscated.LocalizedMessage;
import com.lanladex.rmi.exception.SerializableException;

public class InvalidEmailAddressException extends SerializableException implements LocalizedMessage
{

    public InvalidEmailAddressException()
    {
    }

    public InvalidEmailAddressException(String message)
    {
        super(message);
    }

    public InvalidEmailAddressException(String message, Throwable cause)
    {
        super(message, cause);
    }

    @Override
    public short getType()
    {
        return 0x71d;
    }

    public String getMessageKey()
    {
        return "Error.ShareDialog.NoValidEmail";
    }

    /**
     * The exception's own detail message is the only parameter of the localized text, so the text
     * can show which address was rejected.
     */
    public Object[] getParams()
    {
        return new Object[]
        {
            getMessage()
        };
    }

}
