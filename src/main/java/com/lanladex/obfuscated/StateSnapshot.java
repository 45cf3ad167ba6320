/*
 * A message with type byte 0 that holds a Message1500 statistics object and two head/tail pairs of
 * signatures. The three-argument constructor clones each given signature and uses the clone as
 * both head and tail of its pair. The ByteBuffer constructor reads all five fields separately,
 * each behind a presence byte. toBytes and toString follow that same read order, which is not the
 * declaration order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class StateSnapshot extends BaseDecodingMessage implements StartListener {

    // Object itemstatisticsmap1
    private Message1500 statistics;

    // Object aaaSignatureStartMarker
    private Signature headSecond;

    // Object zzzSignatureEndMarker
    private Signature tailFirst;

    // Object aaaaSignatureStartMarker
    private Signature headFirst;

    // Object zzzzSignatureEndMarker
    private Signature tailSecond;

    private SerializableItem accumulator;

    /**
     * Creates a new StateSnapshot
     *
     * @param statistics Parameter of type Message1500
     * @param headSecond Parameter of type Signature
     * @param headFirst Parameter of type Signature
     */
    public StateSnapshot(Message1500 statistics, Signature headSecond, Signature headFirst) {
        this.statistics = statistics;
        // tailFirst gets the very object stored in headSecond, and tailSecond likewise shares
        // headFirst's clone, so each pair is one object until decoding from bytes fills the fields
        // separately. A null headSecond or headFirst throws NullPointerException at the clone
        // call.
        this.headSecond = headSecond.clone();
        this.tailFirst = this.headSecond;
        this.headFirst = headFirst.clone();
        this.tailSecond = this.headFirst;
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void onStart() {
        // Each start discards the previous accumulator. The field is not part of the byte form.
        this.accumulator = new SerializableItem();
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public StateSnapshot(ByteBuffer in) {
        // After the superclass fields, the order is headFirst, headSecond, statistics, tailFirst,
        // tailSecond, and toBytes must match it exactly.
        super(in);
        
        // Asserts
        assert in != null;

        // Object aaaaSignatureStartMarker
        byte contentMarker = in.get();
        // Every field uses the same rule: presence byte 0 gives null, and any other value means
        // the object's bytes follow.
        if (contentMarker == 0) {
            this.headFirst = null;
        }
        else {
            this.headFirst = Signature.read(in);
        }

        // Object aaaSignatureStartMarker
        contentMarker = in.get();
        if (contentMarker == 0) {
            this.headSecond = null;
        }
        else {
            this.headSecond = Signature.read(in);
        }

        // Object itemstatisticsmap1
        contentMarker = in.get();
        if (contentMarker == 0) {
            this.statistics = null;
        }
        else {
            // Statistics are decoded by the shared general serializer and then cast, so an object
            // of another type in this slot fails with ClassCastException.
            this.statistics = (Message1500) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
        }

        // Object zzzSignatureEndMarker
        contentMarker = in.get();
        if (contentMarker == 0) {
            this.tailFirst = null;
        }
        else {
            this.tailFirst = Signature.read(in);
        }

        // Object zzzzSignatureEndMarker
        contentMarker = in.get();
        if (contentMarker == 0) {
            this.tailSecond = null;
        }
        else {
            this.tailSecond = Signature.read(in);
        }

    }
    @Override
    public void toBytes(ByteBuffer out) {
        // Superclass bytes go first so the field layout lines up with the ByteBuffer constructor.
        super.toBytes(out);

        // Asserts
        assert out != null;

        // Object aaaaSignatureStartMarker
        Signature contentAaSignatureStartMarker;
        contentAaSignatureStartMarker = this.headFirst;
        // Each block writes 0 for null, or 1 followed by the object's own bytes. Whichever field
        // is assigned to the local just above is what gets written, whatever the local's name.
        if (contentAaSignatureStartMarker == null) {
            out.put((byte) 0);
        }
        else {
            out.put((byte) 1);
            contentAaSignatureStartMarker.toBytes(out);
        }

        // Object aaaSignatureStartMarker
        Signature contentAaaaSignatureStartMarker;
        contentAaaaSignatureStartMarker = this.headSecond;
        if (contentAaaaSignatureStartMarker == null) {
            out.put((byte) 0);
        }
        else {
            out.put((byte) 1);
            contentAaaaSignatureStartMarker.toBytes(out);
        }

        // Object itemstatisticsmap1
        Message1500 contentItem1500map;
        // Unlike in decoding, statistics are written with the object's own toBytes, not through
        // the general serializer.
        contentItem1500map = this.statistics;
        if (contentItem1500map == null) {
            out.put((byte) 0);
        }
        else {
            out.put((byte) 1);
            contentItem1500map.toBytes(out);
        }

        // Object zzzSignatureEndMarker
        Signature contentAaaSignatureStartMarker;
        contentAaaSignatureStartMarker = this.tailFirst;
        if (contentAaaSignatureStartMarker == null) {
            out.put((byte) 0);
        }
        else {
            out.put((byte) 1);
            contentAaaSignatureStartMarker.toBytes(out);
        }

        // Object zzzzSignatureEndMarker
        Signature contentZzSignatureEndMarker;
        contentZzSignatureEndMarker = this.tailSecond;
        if (contentZzSignatureEndMarker == null) {
            out.put((byte) 0);
        }
        else {
            out.put((byte) 1);
            contentZzSignatureEndMarker.toBytes(out);
        }

    }
    @Override
    public String toString() {
        // Fields are printed in the byte order, each indented by two tabs beneath the superclass
        // text.
        String result = super.toString();

        // Object aaaaSignatureStartMarker
        result += "\t" + "\t" + "aaaaSignatureStartMarker" + ": " + this.headFirst + "\n";

        // Object aaaSignatureStartMarker
        result += "\t" + "\t" + "aaaSignatureStartMarker" + ": " + this.headSecond + "\n";

        // Object itemstatisticsmap1
        result += "\t" + "\t" + "itemstatisticsmap1" + ": " + this.statistics + "\n";

        // Object zzzSignatureEndMarker
        result += "\t" + "\t" + "zzzSignatureEndMarker" + ": " + this.tailFirst + "\n";

        // Object zzzzSignatureEndMarker
        result += "\t" + "\t" + "zzzzSignatureEndMarker" + ": " + this.tailSecond + "\n";
        return result;
    }
}
