/*
 * Typed message carrying an optional HashKey. The key is serialized after the superclass fields as
 * a presence byte followed by the key, and the message's partitioning key is built from that hash
 * key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyPacket2 extends AbstractTypedMessage implements ItemSelectionListener4{

    private HashKey hashKey;
    private FragmentBooleanMessage bundle;

    @Override
    public byte getType() {
        return 0x20;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void onChanged(FileState state, boolean b) {
        // The bundle is held only in memory; toBytes and the buffer constructor do not carry it.
        bundle = new FragmentBooleanMessage(state, b);
    }

    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(hashKey);
    }

    public HashKeyPacket2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // Any nonzero flag byte means a key follows; toBytes writes 1 for that case, so the read
        // order here must match its write order.
        if (buffer.get() == 0) {
            hashKey = null;
        } else {
            hashKey = HashKey.createFromData(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (hashKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String prepend = super.toString();
        prepend += "\t\thashkey1: " + hashKey + "\n";
        return prepend;
    }

}
