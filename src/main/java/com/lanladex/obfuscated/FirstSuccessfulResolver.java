/*
 * Looks an entry up by key across several stores in the given order and returns the first result
 * that does not throw ElementException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import lombok.SneakyThrows;

/**
 * Based on a number of other key resolvers
 */
public class FirstSuccessfulResolver extends AbstractElementProvider {

    private EntryStore[] resolvers;

    public FirstSuccessfulResolver(EntryStore... resolvers) {
        this.resolvers = resolvers;
    }

    @SneakyThrows
    public Element2 getEntryByKey(KeyKey key) {
        ElementException lastError = null;
        for (EntryStore resolver : resolvers) {
            try {
                // getEntryByKey throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                return resolver.getEntryByKey(key);
            } catch (ElementException e) {
                lastError = e;
            }
        }
        // Once every store has failed, the last store's error is rethrown; with no stores at all,
        // a new ElementException for the key is thrown instead.
        if (lastError != null) {
            throw lastError;
        } else {
            throw new ElementException(key);
        }
    }

}
