/*
 * Message type 44 pairs a HeaderedMessage descriptor with a KeyKey. Both are optional on the wire,
 * each preceded by a presence byte after the superclass header, and the ByteBuffer constructor
 * reads them back in the order toBytes writes them. The payload set through setValue is neither
 * serialized nor printed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class FragmentDescriptorPacket extends AbstractTypedMessage implements BooleanValueReceiver {
    private HeaderedMessage descriptor;
    private KeyKey keyKey;
    private BooleanDataElement payload;

    public FragmentDescriptorPacket(HeaderedMessage descriptor, KeyKey keyKey) {
        this.descriptor = descriptor;
        this.keyKey = keyKey;
    }

    @Override
    public byte getType() {
        return (byte) 44;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void setValue(boolean flag) {
        // Each call replaces the payload with a new BooleanDataElement.
        this.payload = new BooleanDataElement(flag);
    }

    @Override
    public PartitioningKey getMessageType() {
        // The partitioning key is built from the descriptor alone; the KeyKey plays no part in it.
        return new PartitioningKey(this.descriptor);
    }

    public FragmentDescriptorPacket(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        byte b = buf.get();
        // Zero marks an absent descriptor. The writer uses 1 for a present one, but the reader
        // accepts any non-zero byte.
        if (b == 0) {
            this.descriptor = null;
        } else {
            this.descriptor = HeaderedMessage.fromBuffer(buf);
        }
        byte b2 = buf.get();
        if (b2 == 0) {
            this.keyKey = null;
        } else {
            this.keyKey = KeyKey.createFromData(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.descriptor == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.descriptor.toBytes(buf);
        }
        if (this.keyKey == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.keyKey.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String buf = super.toString();
        String buf2 = new StringBuilder(String.valueOf(buf)).append("\t\tfragmentedcontentdescriptor1: ").append(this.descriptor).append("\n").toString();
        return new StringBuilder(String.valueOf(buf2)).append("\t\tkeykey2: ").append(this.keyKey).append("\n").toString();
    }
}
