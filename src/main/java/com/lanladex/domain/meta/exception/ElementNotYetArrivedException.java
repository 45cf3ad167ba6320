/*
 * An element error for an element that has not arrived yet, marked recoverable whatever its cause
 * and given a fixed localized description.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.obfuscated.LocalizedMessages;

public class ElementNotYetArrivedException extends ElementException
{

    public ElementNotYetArrivedException(KeyKey elem)
    {
        super(elem);
    }

    @Override
    public boolean isRecoverable()
    {
        return true;
    }

    @Override
    public String getElementDescription()
    {
        return LocalizedMessages.getString("Error.ElementNotYetArrivedException.NotYetArrived");
    }
}
