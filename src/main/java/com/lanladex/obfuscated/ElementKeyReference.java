package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;

/**
 * A key held by one owner for one element: the owner's key, the element's key and the key that
 * opens the element.
 */
public class ElementKeyReference implements Attachment {
    private final CipherKey payload;
    private final ElementKey ownerKey;
    private final ElementKey elementKey;

    public ElementKeyReference(CipherKey payload, ElementKey ownerKey, ElementKey elementKey) {
        this.payload = payload;
        this.ownerKey = ownerKey;
        this.elementKey = elementKey;
    }

    public CipherKey getPayload() {
        return payload;
    }

    public ElementKey getOwnerKey() {
        return ownerKey;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    /**
     * Opens only the element it is held for (SyncController loads its queued items with it).
     */
    public boolean isDecryptable(ElementKey key) {
        return elementKey.equals(key);
    }

    public void decrypt(Element2 element) throws ElementUndecryptableException {
        element.tryUnlock(payload);
    }

    /**
     * True when both references are for the same owner and element, whatever key they hold.
     */
    public boolean isCompatibleWith(ElementKeyReference other) {
        return ownerKey.equals(other.ownerKey) && elementKey.equals(other.elementKey);
    }

    public boolean equals(Object o) {
        if (o instanceof ElementKeyReference) {
            ElementKeyReference r = (ElementKeyReference) o;
            return isCompatibleWith(r) && payload.equals(r.payload);
        }
        return false;
    }

    public int hashCode() {
        return new HashCodeCalculator()//
          .addObject(ownerKey)//
          .addObject(elementKey)//
          .addObject(payload)//
          .toHashCode();
    }

    /**
     * Owner key, element key, then the key with its type code; readFrom reads the same order.
     */
    public void toBytes(ByteBuffer buffer) {
        ownerKey.toBytes(buffer);
        elementKey.toBytes(buffer);
        payload.toBytes(buffer);
    }

    public static ElementKeyReference readFrom(ByteBuffer buffer) {
        ElementKey ownerKey = ElementKey.createFromData(buffer);
        ElementKey elementKey = ElementKey.createFromData(buffer);
        CipherKey payload = CipherKey.deserialize(buffer);
        return new ElementKeyReference(payload, ownerKey, elementKey);
    }
}
