/*
 * An element error raised when no user is logged in, with no key and a fixed localized description
 * asking the user to log in.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.obfuscated.LocalizedMessages;

public class NotLoggedInException extends ElementException
{

    @Override
    public NotLoggedInException rethrow()
    {
        // Casts the result of the base rethrow, so callers keep the specific type.
        return (NotLoggedInException) super.rethrow();
    }

    @Override
    public String getElementDescription()
    {
        return LocalizedMessages.getString("Error.NotLoggedInException.LogIn");
    }
}
