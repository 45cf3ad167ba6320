/*
 * Holds a hash key and a long and serializes them after the superclass fields, with a presence
 * byte before the key only. The current key also serves as the partitioning key. setReminders
 * builds an upload reminder message from the given entries and keeps it only in memory, since the
 * wire form leaves it out.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

/**
 * Unreliable message carrying a hash key and a long. It is partitioned by its hash key.
 */
public class HashKeyLongMessage extends Node implements UploadReminderReceiver {

    /**
     * Set only by setReminders. It is neither written by toBytes nor read back, so it does not
     * survive a round trip through the buffer.
     */
    private UploadReminderMessage chunkState;
    private HashKey hashKey;
    private long sequenceNumber;

    public HashKeyLongMessage(HashKey hashKey, long sequenceNumber) {
        this.hashKey = hashKey;
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public byte getType() {
        return (byte) 44;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    @Override
    public void setReminders(KeyStatusEntry[] reminders) {
        this.chunkState = new UploadReminderMessage(reminders);
    }

    @Override
    public PartitioningKey getMessageType() {
        // A new key object is built around the current hash key on every call.
        return new PartitioningKey(hashKey);
    }
    /**
     * Reads an optional hash key, then the long, which has no presence byte, in the order toBytes
     * writes them.
     */
    public HashKeyLongMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
        if (source.get() == 0) {
            this.hashKey = null;
        } else {
            this.hashKey = HashKey.createFromData(source);
        }
        this.sequenceNumber = BinaryCodec.readLong(source);
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        // Example: a null key writes just the byte 0 and then the long, while a non-null key
        // writes 1, the key bytes, then the long.
        if (this.hashKey == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.hashKey.toBytes(dest);
        }
        BinaryCodec.writeLong(this.sequenceNumber, dest);
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "hashkey1" + ": " + this.hashKey + "\n";
        result = result + "\t\t" + "long2" + ": " + this.sequenceNumber + "\n";
        return result;
    }
}
