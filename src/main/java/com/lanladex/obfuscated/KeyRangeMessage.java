package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Signed request of type 66 for the key range usage from an offset; the reply is a
 * UsageRemoveMessage (type 67) that hands the range and its usage to the KeyRangeUsageListener of
 * the call.
 */
public class KeyRangeMessage extends AbstractTypedMessage implements KeyRangeUsageListener {

    private long offset;

    private int elementCount;

    private Signature startMarker;

    private Signature endMarker;

    private UsageRemoveMessage usage;

    /**
     * @param marker copied into both the start and the end marker
     */
    public KeyRangeMessage(long offset, int elementCount, Signature marker) {
        this.offset = offset;
        this.elementCount = elementCount;
        // A single clone is shared by both markers, so they are the same object.
        this.startMarker = marker.clone();
        this.endMarker = this.startMarker;
    }

    @Override
    public byte getType() {
        return 66;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void handleKeyRangeUsage(ShortRange keyRange, int interval, KeyTable[] usageQuanta) {
        this.usage = new UsageRemoveMessage(keyRange, interval, usageQuanta);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * The read order must match toBytes exactly: start marker, element count, offset, end marker.
     */
    public KeyRangeMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(buffer);
        }
        this.elementCount = BinaryCodec.readIntPlain(buffer);
        this.offset = BinaryCodec.readLong(buffer);
        if (buffer.get() == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }
        BinaryCodec.writeInt(this.elementCount, buffer);
        BinaryCodec.writeLong(this.offset, buffer);
        if (this.endMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        result += "\t\tint1: " + this.elementCount + "\n";
        result += "\t\tlong2: " + this.offset + "\n";
        result += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return result;
    }
}
