/*
 * Element lookup that consults a map of overriding cache entries, keyed by the key's elem field,
 * before falling back to a TransactionalElementCache. Every lookup path ends in getEntry. setEntry
 * reports either the element or the ElementException to an observer instead of returning it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.HashMap;

public class KeyResolver implements EntryStore {

    private TransactionalElementCache fallbackResolver;

    private HashMap elementOverrides;

    public KeyResolver( TransactionalElementCache fallbackResolver, HashMap elementOverrides ) {
        super();
        this.fallbackResolver = fallbackResolver;
        this.elementOverrides = elementOverrides;
    }

    public Element2 getEntryByKey( KeyKey key ) {
        return getEntry( null, key );
    }

    public Element2 getEntry( Attachment attachment, KeyKey key ) {
        ElementCacheEntry tmp = (ElementCacheEntry) elementOverrides.get( key.elem );
        if ( tmp != null ) {
            // Passes this resolver, not the fallback, to the override entry.
            return tmp.getReadableElement( attachment, this );
        }
        else {
            return fallbackResolver.getEntryByKey( key );
        }
    }

    public void setEntry( Attachment attachment, KeyKey key, ElementObserver observer ) {
        try {
            // onElementProcessed throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            observer.onElementProcessed( getEntry( attachment, key ) );
        }
        catch ( ElementException ex ) {
            observer.onElementFailed( ex );
        }
    }

    /**
     * The hint is ignored; this behaves exactly like getEntry.
     */
    public Element2 findEntry( Attachment attachment, KeyKey source, boolean nonOptimizedHint ) {
        return getEntry( attachment, source );
    }
}
