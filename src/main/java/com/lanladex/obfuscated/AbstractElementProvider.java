/*
 * Answers every EntryStore lookup through getEntryByKey using only the KeyKey; each method ignores
 * its Attachment argument, and findEntry also ignores its flag. setEntry passes the result to an
 * observer instead of returning it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

public abstract class AbstractElementProvider implements EntryStore {
    public Element2 getEntry(Attachment z_key, KeyKey truekey) {
        return getEntryByKey(truekey);
    }
    public void setEntry(Attachment z_key, KeyKey truekey, ElementObserver z_listener) {
        try {
            // onElementProcessed throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            z_listener.onElementProcessed(getEntryByKey(truekey));
        } catch (ElementException element_exists) {
            // A failure in the lookup or inside onElementProcessed itself goes to onElementFailed,
            // so setEntry never throws ElementException to its caller.
            z_listener.onElementFailed(element_exists);
        }
    }
    public Element2 findEntry(Attachment z_key, KeyKey truekey, boolean z_starter) {
        return getEntryByKey(truekey);
    }
}
