/*
 * An element error for a full key that is missing from the cache, which gives a fixed localized
 * description in place of the derived message.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.obfuscated.LocalizedMessages;

public class ElementIsNotInCacheElementException extends ElementException
{

    public ElementIsNotInCacheElementException(KeyKey elem)
    {
        super(elem);
    }

    @Override
    public String getElementDescription()
    {
        return LocalizedMessages.getString("Error.ElementIsNotInCacheElementException.NotInCache");
    }
}
