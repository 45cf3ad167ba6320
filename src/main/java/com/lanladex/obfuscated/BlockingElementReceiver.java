/*
 * Looks up an element through the entry store's findEntry, passing true as its third argument, and
 * turns an interruption into an ElementReceptionFailedException for the requested key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementReceptionFailedException;

import lombok.SneakyThrows;

class BlockingElementReceiver implements HandlerFactory 
{

    @SneakyThrows
    public Element2 create(EntryStore cache, Attachment parent, KeyKey key) 
    {
        try 
        {
            // findEntry throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            return cache.findEntry(parent, key, true);
        } 
        catch (InterruptedException e) 
        {
            // Restore the interrupt flag before throwing, so callers further up still see that the
            // thread was interrupted.
            Thread.currentThread().interrupt();
            throw new ElementReceptionFailedException(key, e);
        }
    }
}
