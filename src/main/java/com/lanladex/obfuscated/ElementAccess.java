/*
 * Describes how one element may be opened and carries that description through a byte buffer. A
 * type byte selects private access with a grant key and permissions, plain public access, or a
 * public-with-grant kind that decrypt refuses. The ByteBuffer constructor and toBytes must agree
 * on field order, and equals and hashCode use the same three fields, so instances can serve as map
 * keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;

/**
 * Access to an element: its key and, for private access, the grant key and permissions.
 */
public class ElementAccess implements Attachment, Cloneable {

    // 1: private, 2: public, 3: public with grant
    private final byte type;
    private short permissions;
    private ElementKey elementKey;
    private VersionedPrivateKey grantKey;
    private EncryptionKeyHolder grantKeyWrapper;

    public ElementAccess(ElementKey elementKey, VersionedPrivateKey grantKey, short permissions) {
        this.type = 1;
        this.elementKey = elementKey;
        this.grantKey = grantKey;
        this.permissions = permissions;
    }

    public ElementAccess(ElementKey elementKey, byte type) {
        this.type = type;
        this.elementKey = elementKey;
    }

    public ElementAccess(ElementKey elementKey) {
        this.type = 2;
        this.elementKey = elementKey;
    }

    /**
     * Reads the type, then the key, then, for type 1 only, the grant key and a short permissions
     * value, which is the same order toBytes writes; a stored type 3 trips the assertion.
     */
    public ElementAccess(ByteBuffer buffer) {
        type = buffer.get();
        assert type != 3;
        elementKey = ElementKey.createFromData(buffer);
        if (type == 1) {
            grantKey = VersionedPrivateKey.fromBuffer(buffer);
            permissions = buffer.getShort();
        }
    }

    /**
     * True only for type 2; type 3, public with grant, reports false.
     */
    public boolean isPublic() {
        if (type == 2) {
            return true;
        } else {
            return false;
        }
    }

    public short getPermissions() {
        return permissions;
    }

    public void setGrantKey(VersionedPrivateKey nodekey) {
        this.grantKey = nodekey;
    }

    public VersionedPrivateKey getGrantKey() {
        return grantKey;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    public boolean isDecryptable(ElementKey key) {
        assert key.equals(getElementKey());
        return true;
    }

    /**
     * The element must be a FolderNode or the cast fails. Type 1 applies the grant key, type 2
     * unlocks it publicly, type 3 throws, and any other type leaves it unchanged.
     */
    public void decrypt(Element2 element) throws ElementUndecryptableException {
        FolderNode folder = (FolderNode) element;
        switch (type) {
            case 1:
                folder.applyLinkKey(getGrantKey());
            break;
            case 2:
                folder.unlockPublic();
            break;
            case 3:
                throw new ApplicationRuntimeException();
        }
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the grant key and any cached
     * wrapper with this instance.
     */
    public ElementAccess clone() {
        try {
            return (ElementAccess) super.clone();
        } catch (CloneNotSupportedException o) {
            throw new ApplicationRuntimeException(o);
        }
    }

    /**
     * Permissions are not compared; two grant keys match when both are null, the same object, or
     * equal.
     */
    public boolean equals(Object o) {
        if (o instanceof ElementAccess) {
            ElementAccess r = (ElementAccess) o;
            if (r.elementKey.equals(elementKey) //
                && r.type == type //
                && (r.grantKey == grantKey || (grantKey != null && grantKey.equals(r.grantKey)))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        return new HashCodeCalculator()//
          .addObject(elementKey)//
          .addByte(type)//
          .addObject(grantKey)//
          .toHashCode();
    }

    /**
     * For type 1 the grant key is written without a null check, so it must be set before
     * serializing.
     */
    public void toBytes(ByteBuffer buffer) {
        buffer.put(type);
        elementKey.toBytes(buffer);
        if (type == 1) {
            grantKey.toBytes(buffer);
            buffer.putShort(permissions);
        }
    }

    public static ElementAccess readFrom(ByteBuffer buffer) {
        return new ElementAccess(buffer);
    }

    /**
     * Returns null when there is no grant key; otherwise the wrapper is built on the first call
     * and reused afterwards.
     */
    public EncryptionKeyHolder getGrantKeyWrapper() {
        if (grantKey == null) {
            return null;
        }
        if (grantKeyWrapper == null) {
            grantKeyWrapper = new EncryptionKeyHolder(grantKey);
        }
        return grantKeyWrapper;
    }
}
