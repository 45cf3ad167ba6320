/*
 * Partitioned message of type 4 carrying a fragment tuple, hash key, persisted address and a short
 * value, always under partitioning key ZERO and without a replication decider. toBytes writes the
 * superclass part, then the tuple, hash key and address, each as a presence byte (0 for null, 1
 * followed by its data), then the short. The ByteBuffer constructor must read in that same order,
 * which differs from the order of the other constructor's arguments.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class PersistedFragmentMessage extends PartitionedMessage implements Refreshable9 {

    private HashKey hashKey;
    private short shortValue;
    private FragmentTupel fragmentTuple;
    private AddressedMessage persistedAddress;
    /**
     * Not serialized; a message read from bytes has no pendingState until refresh is called, and
     * each refresh replaces it with a new BufferPacket.
     */
    private BufferPacket pendingState;

    public PersistedFragmentMessage(HashKey hashKey, short shortValue, FragmentTupel fragmentTuple, AddressedMessage persistedAddress) {
        this.hashKey = hashKey;
        this.shortValue = shortValue;
        this.fragmentTuple = fragmentTuple;
        this.persistedAddress = persistedAddress;
    }

    @Override
    public byte getType() {
        return (byte) 4;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void refresh() {
        this.pendingState = new BufferPacket();
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }
    public PersistedFragmentMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
        // Read order follows toBytes: tuple, hash key, address, then the short. For example, with
        // no persisted address the fields after the superclass part are 1, tuple, 1, key, 0,
        // short.
        if (source.get() == 0) {
            this.fragmentTuple = null;
        } else {
            this.fragmentTuple = FragmentTupel.readFrom(source);
        }
        if (source.get() == 0) {
            this.hashKey = null;
        } else {
            this.hashKey = HashKey.createFromData(source);
        }
        if (source.get() == 0) {
            this.persistedAddress = null;
        } else {
            this.persistedAddress = AddressedMessage.read(source);
        }
        // The short has no presence byte, since a primitive cannot be null.
        this.shortValue = BinaryCodec.readShort(source);
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        if (this.fragmentTuple == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.fragmentTuple.toBytes(dest);
        }
        if (this.hashKey == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.hashKey.toBytes(dest);
        }
        if (this.persistedAddress == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.persistedAddress.toBytes(dest);
        }
        BinaryCodec.writeShort(this.shortValue, dest);
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "fragmenttupel3" + ": " + this.fragmentTuple + "\n";
        result = result + "\t\t" + "hashkey1" + ": " + this.hashKey + "\n";
        result = result + "\t\t" + "persistedaddress4" + ": " + this.persistedAddress + "\n";
        result = result + "\t\t" + "short2" + ": " + this.shortValue + "\n";
        return result;
    }
}
