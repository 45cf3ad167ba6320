/*
 * Holds two hash keys that may each be null and round-trips them through a ByteBuffer. toBytes
 * writes the base message fields first, then a flag byte and the key data for each key in turn,
 * and the buffer constructor reads them back in that same sequence. initState separately creates
 * the NoopMessage state.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

/**
 * Message carrying two optional hash keys; type 6, partitioned by key ZERO, never shareable.
 */
public class FirstKeyPair extends PartitionedMessage implements StateInitializer {

    private HashKey firstKey;
    private HashKey secondKey;

    /**
     * Stays null until initState is called; nothing else here assigns it.
     */
    private NoopMessage state;

    /**
     * Either key may be null; toBytes then writes a single zero byte for it.
     */
    public FirstKeyPair(HashKey hashkey1, HashKey hashkey2) {
        firstKey = hashkey1;
        secondKey = hashkey2;
    }

    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void initState() {
        state = new NoopMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * Each key has a presence byte, zero meaning null. The order must match toBytes.
     */
    public FirstKeyPair(ByteBuffer wrapper) {
        super(wrapper);
        assert wrapper != null;
        // Example: flag bytes 0 then 1 give a null firstKey, and secondKey is read from the bytes
        // after the 1.
        if (wrapper.get() == 0) {
            firstKey = null;
        } else {
            firstKey = HashKey.createFromData(wrapper);
        }
        if (wrapper.get() == 0) {
            secondKey = null;
        } else {
            secondKey = HashKey.createFromData(wrapper);
        }
    }

    @Override
    public void toBytes(ByteBuffer wrapper) {
        super.toBytes(wrapper);
        assert wrapper != null;
        // A present key costs one flag byte plus whatever HashKey.toBytes writes.
        if (firstKey == null) {
            wrapper.put((byte) 0);
        } else {
            wrapper.put((byte) 1);
            firstKey.toBytes(wrapper);
        }
        if (secondKey == null) {
            wrapper.put((byte) 0);
        } else {
            wrapper.put((byte) 1);
            secondKey.toBytes(wrapper);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\thashkey1: ").append(firstKey).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\thashkey2: ").append(secondKey).append("\n").toString();
        return s;
    }

}
