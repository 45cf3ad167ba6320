/*
 * Handles one element for a Message119 owner: handleElement copies the element's GROUP_G keys into
 * owner.elementKeys. rethrow drops deleted and never-existed errors, and getLockMode requests
 * elements under LOCK.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

import java.util.ArrayList;

/**
 * Loads the group keys into the owner; it always returns null.
 */
class SafeElementErrorHandler extends AbstractElementHandler {
    final Message119 owner;

    SafeElementErrorHandler(Message119 a) {
        super();
        owner = a;
    }

    @Override
    public ArrayList handleElement(Element2 element, final boolean forWriting) {
        // Any Element2 that is not a BaseElement fails here with a ClassCastException.
        final BaseElement sc = (BaseElement) element;
        owner.elementKeys = sc.getKeySet().getKeys(ElementTypeCodes.GROUP_G);
        return null;
    }

    @Override
    public void rethrow(final ElementException ex) throws ElementException {
        // can safely ignore these kind of exceptions
        if (ex instanceof ElementDeletedException || ex instanceof ElementNeverExistedException) {
            return;
        }
        // Every other ElementException propagates unchanged to the caller.
        throw ex;
    }

    @Override
    public TargetLockMode getLockMode(Element2 fct) {
        return TargetLockMode.LOCK;
    }
}
