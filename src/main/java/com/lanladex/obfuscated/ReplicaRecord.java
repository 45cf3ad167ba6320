/*
 * Typed message carrying a timestamp, a short key range, a sequence number, flags and start and
 * end signature markers, all read from and written to a ByteBuffer. The ByteBuffer constructor and
 * toBytes must agree field by field: start marker, sequence, flags, key range, timestamp, end
 * marker. Each nullable field is preceded by a presence byte. The key range also yields the
 * partitioning key. setUsage attaches a UsageReplaceMessage that is neither written nor read.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ReplicaRecord extends AbstractTypedMessage
        implements KeyRangeUsageVisitor {

    // member to persist starts

    private long timestamp;

    private ShortRange keyRange;

    private int sequence;

    private int flags;

    private Signature startMarker;

    private Signature endMarker;

    // member to persist ends

    private  UsageReplaceMessage layout;

    /**
     * Creation without elements
     * @param timestamp
     * @param keyRange
     * @param sequence
     * @param flags
     * @param marker copied into both the start and the end marker
     */
    public ReplicaRecord(long timestamp, ShortRange keyRange, int sequence, int flags, Signature marker) {
        this.timestamp = timestamp;
        this.keyRange = keyRange;
        this.sequence = sequence;
        this.flags = flags;
        this.startMarker = marker.clone();
        // Both markers share one cloned instance here, while the ByteBuffer constructor reads two
        // separate ones.
        this.endMarker = this.startMarker;
    }

    @Override
    public byte getType() {
        return 68;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void setUsage(ShortRange range, int index,KeyTable[] tables) {
        // Replaces any earlier usage; this value is not written by toBytes.
        this.layout = new UsageReplaceMessage(range, index, tables);
    }

    @Override
    public PartitioningKey getMessageType() {
        // The partitioning key is built from the key range on each call.
        return new PartitioningKey(this.keyRange);
    }


    public ReplicaRecord(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        byte b = buffer.get();
        if (b == 0) {
            // A zero flag byte means the field was absent; any other value means the field
            // follows.
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(buffer);
        }
        this.sequence = BinaryCodec.readIntPlain(buffer);
        this.flags = BinaryCodec.readIntPlain(buffer);

        byte s = buffer.get();
        if (s == 0) {
            this.keyRange = null;
        } else {
            this.keyRange = (ShortRange) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
        this.timestamp = BinaryCodec.readLong(buffer);


        byte c = buffer.get();
        if (c == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(buffer);
        }
    }


    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        // Each nullable field gets a 1 or 0 presence byte first, and the order here must match the
        // ByteBuffer constructor.
        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }
        BinaryCodec.writeInt(this.sequence, buffer);
        BinaryCodec.writeInt(this.flags, buffer);

        if (this.keyRange == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.keyRange.toBytes(buffer);
        }
        BinaryCodec.writeLong(this.timestamp, buffer);


        if (this.endMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }
    }


    @Override
    public String toString() {
        // Appends one tab-indented, labelled line per persisted field to the superclass's text.
        String result = super.toString();

        result += "\t\taaaSignatureStartMarker: "
                + this.startMarker + "\n";


        result += "\t\tint3: " + this.sequence
                + "\n";

        result += "\t\tint4: " + this.flags
                + "\n";

        result += "\t\tkeyrange2: " + this.keyRange + "\n";

        result += "\t\tlong1: " + this.timestamp
                + "\n";


        result += "\t\tzzzSignatureEndMarker: "
                + this.endMarker + "\n";

        return result;
    }
}
