package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

/**
 * One revision of a file: the data node holding its content (the principal), the key the content
 * is encrypted with (the scope) and the time of the revision (the expiry). Once archived, it also
 * records the element type and the owner key it was taken from.
 * The wire form is a flag byte, the principal, the scope, the time as 8 bytes, then the element
 * type byte and the owner key only when FLAG_REDIRECT is set.
 */
public class AccessEntry implements Cloneable {

    private static final byte FLAG_REGISTERED = 0x01;
    private static final byte FLAG_EMBEDDED = 0x02;
    private static final byte FLAG_PROPAGATE = 0x04;
    private static final byte FLAG_REDIRECT = 0x08;

    private DataNode principal;
    private CipherKey scope;
    private long expiry;
    private byte flags;
    private byte elementType;
    private ElementKey targetKey;

    /**
     * registered tells whether the content is registered in the store, i.e. readable from there.
     */
    public AccessEntry(DataNode principal, CipherKey scope, long expiry, boolean registered) {
        this.principal = principal;
        this.scope = scope;
        this.expiry = expiry;
        this.flags = registered ? FLAG_REGISTERED : 0;
    }

    private AccessEntry() {
    }

    public DataNode getPrincipal() {
        return this.principal;
    }

    public HashKey getHash() {
        return this.principal.getHashKey();
    }

    public CipherKey getScope() {
        return this.scope;
    }

    public long getExpiry() {
        return this.expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean isRegistered() {
        return (this.flags & FLAG_REGISTERED) != 0;
    }

    /**
     * A revision whose content is not registered in the store exists only on this machine.
     */
    public boolean isLocalOnly() {
        return !isRegistered();
    }

    public void setEmbedded(boolean embedded) {
        this.flags = Utils.withFlag(this.flags, FLAG_EMBEDDED, embedded);
    }

    public void setPropagate(boolean propagate) {
        this.flags = Utils.withFlag(this.flags, FLAG_PROPAGATE, propagate);
    }

    /**
     * Records the element type and owner key the revision is taken from, and its time.
     */
    public void setRedirect(byte elementType, ElementKey targetKey, long time) {
        this.elementType = elementType;
        this.targetKey = targetKey;
        this.expiry = time;
        this.flags = Utils.withFlag(this.flags, FLAG_REDIRECT, targetKey != null);
    }

    /**
     * The owner (group) key recorded by setRedirect, or null when none was recorded.
     */
    public ElementKey getTargetKey() {
        return this.targetKey;
    }

    /**
     * The principal is cloned too, so the copy's data can be changed on its own.
     */
    @Override
    public AccessEntry clone() {
        try {
            AccessEntry copy = (AccessEntry) super.clone();
            copy.principal = this.principal.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * Two revisions are equal when their principals are.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AccessEntry && ((AccessEntry) obj).principal.equals(this.principal);
    }

    @Override
    public int hashCode() {
        return this.principal.hashCode();
    }

    @Override
    public String toString() {
        return this.principal + " at " + this.expiry;
    }

    /**
     * Reads the fields in the order toBytes writes them.
     */
    public static AccessEntry fromBytes(ByteBuffer buffer) {
        AccessEntry entry = new AccessEntry();
        entry.flags = buffer.get();
        entry.principal = DataNode.deserialize(buffer);
        entry.scope = CipherKey.deserialize(buffer);
        entry.expiry = BinaryCodec.readLong(buffer);
        if ((entry.flags & FLAG_REDIRECT) != 0) {
            entry.elementType = buffer.get();
            entry.targetKey = ElementKey.createFromData(buffer);
        }
        return entry;
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(this.flags);
        this.principal.toBytes(buffer);
        this.scope.toBytes(buffer);
        BinaryCodec.writeLong(this.expiry, buffer);
        if ((this.flags & FLAG_REDIRECT) != 0) {
            buffer.put(this.elementType);
            this.targetKey.toBytes(buffer);
        }
    }
}
