/*
 * Resolves an element's key through the element's own findKey. The visited and pending sets live
 * in the resolver, so they persist across every resolveKey call on one instance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.HashSet;

public class ElementKeyResolver {

    private HashSet visitedKeys = new HashSet();
    private HashSet pendingKeys = new HashSet();

    public ElementKey resolveKey(Element2 c) {

        return c.findKey(c.getEntryStore(), visitedKeys,
                pendingKeys);
    }

    public void handleError(ElementException ex) throws ElementException {
        // Rethrows the exception unchanged, so any error stops the resolution.
        throw ex;
    }

    public HashSet getPendingKeys() {
        return pendingKeys;
    }

    public HashSet getVisitedKeys() {
        return visitedKeys;
    }
}
