/*
 * Element handler for an overflow post transaction: on fetch it takes the container's last child
 * key, stores it on the transaction and returns it as the single key to lock.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Locks only the last child key of the container and records it on the owning transaction.
 */
class LocationElementHandler extends AbstractElementHandler {

    final OverflowPostTransaction owner;

    LocationElementHandler(OverflowPostTransaction f) {
        owner = f;
    }

    @Override
    public Collection handleElement(Element2 element, boolean fetch) {
        // Without fetch, or when the container has no last key, null is returned; targetKey is
        // only updated on fetch.
        if (fetch) {
            ChildGroup tf = (ChildGroup) element;
            owner.targetKey = tf.getLastKey();
            if (owner.targetKey != null) {
                ArrayList keys = new ArrayList();
                keys.add(owner.targetKey);
                return keys;
            }
        }
        return null;
    }

    @Override
    public TargetLockMode getLockMode(Element2 container) {
        return TargetLockMode.TARGET;
    }

    @Override
    public void rethrow(ElementException e) throws ElementException {
        // A deletion of the chosen key is tolerated by clearing targetKey, and any other error
        // propagates.
        if (e instanceof ElementDeletedException && e.getKey().equals(owner.targetKey)) {
            owner.targetKey = null;
        } else {
            throw e;
        }
    }
}
