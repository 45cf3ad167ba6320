/*
 * Abstract base for element handlers in which subclasses supply handleElement. The defaults lock
 * every element, report no key as decryptable and rethrow exceptions unchanged. decrypt and
 * getType refuse by throwing ApplicationRuntimeException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.Collection;

/**
 * Base handler for elements.
 */
public abstract class AbstractElementHandler extends SerializableMessage implements Attachment {

    public abstract Collection handleElement(Element2 element, boolean targetExists) throws ElementUndecryptableException, NullKeyElementException, ElementException;

    public TargetLockMode getLockMode(Element2 element) {
        return TargetLockMode.LOCK;
    }

    public void rethrow(ElementException e) throws ElementException {
        throw e;
    }

    public boolean isDecryptable(ElementKey accessKey) {
        return false;
    }

    public void decrypt(Element2 to) {
        throw new ApplicationRuntimeException();
    }

    public ElementKey mapKey(ElementKey from, ElementKey to) {
        // The target key is kept only when it is of the GROUP_E type; any other target maps back
        // to the source key.
        return to.isOfTypes(ElementTypeCodes.GROUP_E) ? to : from;
    }

    @Override
    public short getType() {
        throw new ApplicationRuntimeException();
    }
}
