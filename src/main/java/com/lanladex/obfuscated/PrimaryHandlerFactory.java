package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Takes the element for the key from the store as it is, without the parent's help.
 */
class PrimaryHandlerFactory implements HandlerFactory
{
    public Element2 create(EntryStore cache, Attachment parent, KeyKey key)
    {
        return cache.getEntryByKey(key);
    }
}
