/*
 * A node message of type 26 that holds a key and a one-chunk content descriptor, from which its
 * partitioning key is built. Values given to the first constructor or read from a buffer are
 * written back by toBytes in the same order, key before descriptor, each behind a presence byte.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class KeyedChunkMessage extends Node implements ConnectionCallback {

    private OneChunkContent descriptor;

    private KeyKey keyKey;

    /**
     * Set only by setOn; it is neither written by toBytes nor read by the buffer constructor, so
     * its value does not survive a round trip through a buffer.
     */
    private BooleanAttribute flags;

    public KeyedChunkMessage(OneChunkContent content, KeyKey key) {
        descriptor = content;
        keyKey = key;
    }

    public byte getType() {
        return 26;
    }

    public final boolean needsReplicationDecider() {
        return true;
    }

    public void setOn(boolean hasMore) {
        flags = new BooleanAttribute(hasMore);
    }

    /**
     * A new PartitioningKey is made from the current descriptor on each call.
     */
    public PartitioningKey getMessageType() {
        return new PartitioningKey(descriptor);
    }

    /**
     * Reads the key first and then the descriptor, although the value constructor takes them in
     * the other order; a zero presence byte leaves that field null.
     */
    public KeyedChunkMessage(ByteBuffer buffer) {
        super(buffer);
        assert (buffer != null);

        if (buffer.get() == 0) {
            keyKey = null;
        } else {
            keyKey = KeyKey.createFromData(buffer);
        }

        if (buffer.get() == 0) {
            descriptor = null;
        } else {
            descriptor = OneChunkContent.fromBuffer(buffer);
        }
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert (buffer != null);

        if (keyKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            keyKey.toBytes(buffer);
        }

        if (descriptor == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            descriptor.toBytes(buffer);
        }

    }

    /**
     * Only the key and the descriptor are listed; flags do not appear in the text.
     */
    public String toString() {
        String result = "";

        result = super.toString();

        // writing identity(0) object
        result += "\t\tkeykey2: " + keyKey + "\n";
        // writing identity(1) object
        result += "\t\tonechunkcontentdescriptor1: " + descriptor + "\n";

        return result;
    }
}
