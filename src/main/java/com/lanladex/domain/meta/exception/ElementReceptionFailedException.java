/*
 * An element error for a failed reception of an element, which may wrap a cause that decides
 * whether it can be recovered.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.obfuscated.LocalizedMessages;

public class ElementReceptionFailedException extends ElementException
{

    public ElementReceptionFailedException(KeyKey elem)
    {
        super(elem);
    }

    public ElementReceptionFailedException(KeyKey elem, Throwable cause)
    {
        super(elem, cause);
    }

    @Override
    public boolean isRecoverable()
    {
        // It is recoverable unless the cause is an Error; with no cause, instanceof is false, so
        // it counts as recoverable.
        return !(getCause() instanceof Error);
    }

    @Override
    public String getElementDescription()
    {
        return LocalizedMessages.getString("Error.ElementReceptionFailedException.NoConnection");
    }
}
