/*
 * Carries a hash key and a list update between two signature markers. Serialization writes the
 * superclass fields, then the start marker, key, update and end marker, each behind a presence
 * byte, and the ByteBuffer constructor reads them back in that order. visitFlag stores a boolean
 * wrapper in flagState, which is neither written nor read, so it exists only on the in-memory
 * object.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

/**
 * Reliable message with a hash key, a list update and signature markers. It is partitioned by the
 * hash key.
 */
public class ListUpdateMessage extends AbstractTypedMessage implements FlagVisitor {

    private HashKey hashKey;
    private ListUpdate listUpdate;
    /**
     * Set only through visitFlag, and left out of both the wire form and toString.
     */
    private BooleanValueMessage flagState;
    private Signature startMarker;
    private Signature endMarker;

    /**
     * The start marker is cloned, and the end marker shares that clone until decoding.
     */
    public ListUpdateMessage(HashKey hashKey, ListUpdate listUpdate, Signature startMarker) {
        this.hashKey = hashKey;
        this.listUpdate = listUpdate;
        this.startMarker = startMarker.clone();
        // Both fields point to the same object here, so toBytes writes that one signature twice.
        // After decoding they are two separate objects read from the buffer.
        this.endMarker = this.startMarker;
    }

    @Override
    public byte getType() {
        return (byte) 58;
    }

    public HashKey getHashKey() {
        return hashKey;
    }

    public ListUpdate getListUpdate() {
        return listUpdate;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void visitFlag(boolean flag) {
        this.flagState = new BooleanValueMessage(flag);
    }

    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(hashKey);
    }
    /**
     * The wire order is start marker, hash key, list update, end marker, and it must stay
     * identical to toBytes. Each field is preceded by a presence byte.
     */
    public ListUpdateMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
        // Each field follows the same rule: 0 means null, and any other byte means the encoded
        // value follows.
        if (source.get() == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(source);
        }
        if (source.get() == 0) {
            this.hashKey = null;
        } else {
            this.hashKey = HashKey.createFromData(source);
        }
        if (source.get() == 0) {
            this.listUpdate = null;
        } else {
            this.listUpdate = ListUpdate.fromBytes(source);
        }
        if (source.get() == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        // Example: a message with all four fields present adds four 1 bytes, one before each
        // encoded field, while a null list update leaves just a 0 in its slot.
        if (this.startMarker == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.startMarker.toBytes(dest);
        }
        if (this.hashKey == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.hashKey.toBytes(dest);
        }
        if (this.listUpdate == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.listUpdate.toBytes(dest);
        }
        if (this.endMarker == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.endMarker.toBytes(dest);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "aaaSignatureStartMarker" + ": " + this.startMarker + "\n";
        result = result + "\t\t" + "hashkey1" + ": " + this.hashKey + "\n";
        result = result + "\t\t" + "listupdate2" + ": " + this.listUpdate + "\n";
        result = result + "\t\t" + "zzzSignatureEndMarker" + ": " + this.endMarker + "\n";
        return result;
    }
}
