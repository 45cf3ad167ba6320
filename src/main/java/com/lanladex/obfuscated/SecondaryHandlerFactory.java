package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Takes the element for the key from the store, opened with the given parent (which may be
 * null).
 */
class SecondaryHandlerFactory implements HandlerFactory
{
    public Element2 create(EntryStore cache, Attachment parent, KeyKey key)
    {
        return cache.getEntry(parent, key);
    }
}
