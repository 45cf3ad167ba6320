/*
 * A type-8 message carrying two element keys, each serialized behind a presence byte, and
 * partitioned by its first key. A group event response can be stored on it, wrapped in a
 * ByteContainerMessage, but toBytes does not write that stored value and toString does not print
 * it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Wire format: super fields, then each key as a presence byte (0 = null, else 1) followed by the
 * key data.
 */
public class ElementKeyPairRecord extends AbstractTypedMessage2 implements GroupEventListener {
    private ElementKey firstKey;
    private ElementKey secondKey;
    private ByteContainerMessage source;

    public ElementKeyPairRecord(final ElementKey firstKey, final ElementKey secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override
    public byte getType() {
        return 8;
    }

    /**
     * Declared final, so subclasses cannot turn the replication decider back on.
     */
    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    /**
     * The response is wrapped and kept; it is not part of the wire format.
     */
    public void handleGroupEvent(final ByteBlock response) {
        source = new ByteContainerMessage(response);
    }

    /**
     * Only the first key is used, so two records that share a first key but differ in the second
     * map to the same partitioning key. A null first key is passed straight to PartitioningKey.
     */
    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(firstKey);
    }

    /**
     * Read order must mirror toBytes: first key, then second key.
     */
    public ElementKeyPairRecord(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Any nonzero presence byte reads a key, although toBytes only ever writes 0 or 1.
        if (buf.get() == 0)
            firstKey = null;
        else
            firstKey = ElementKey.createFromData(buf);
        if (buf.get() == 0)
            secondKey = null;
        else
            secondKey = ElementKey.createFromData(buf);
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        // Superclass fields go first, matching the constructor, which calls super(buf) before
        // reading either key.
        super.toBytes(buf);
        assert buf != null;
        if (firstKey == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            firstKey.toBytes(buf);
        }
        if (secondKey == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            secondKey.toBytes(buf);
        }
    }


    public ElementKey getFirstKey() {
        return firstKey;
    }

    public ElementKey getSecondKey() {
        return secondKey;
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\telementkey1: " + firstKey + "\n";
        result += "\t\telementkey2: " + secondKey + "\n";
        return result;
    }
}
