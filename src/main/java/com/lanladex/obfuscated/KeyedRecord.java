/*
 * A message with type byte 12 that carries a double and two longs between two optional signatures.
 * The ByteBuffer constructor and toBytes must stay in step: after the superclass fields come the
 * head signature behind a presence byte, then ratio, offset and size, then the tail signature
 * behind a presence byte. toString lists the same five fields, in the same order, below the
 * superclass text.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyedRecord extends QuotaRmiMessage implements ElementsCallback {

    // Object aaaSignatureStartMarker
    private Signature headSecond;

    // double double3
    private double ratio;

    // long long1
    private long offset;

    // long long2
    private long size;

    // Object zzzSignatureEndMarker
    private Signature tailFirst;

    private FragmentListMessage layout;

    @Override
    public byte getType() {
        return 12;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void onElements(PartialKey[] k, long version, ElementKey[] children) {
        // Each callback replaces the previous layout. This field is neither written by toBytes nor
        // restored by the ByteBuffer constructor, so it does not survive a round trip through
        // bytes.
        this.layout = new FragmentListMessage(k, version, children);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public KeyedRecord(ByteBuffer in) {
        // The superclass consumes its own fields first, so reading here starts right after them.
        // toBytes mirrors this by calling super.toBytes before writing anything.
        super(in);
        
        // Asserts
        assert in != null;

        // Object aaaSignatureStartMarker
        byte contentMarker = in.get();
        // A presence byte of 0 means no signature follows and the field stays null. Any other
        // value makes Signature.read consume one, which matches the 0 or 1 that toBytes writes.
        if (contentMarker == 0) {
            this.headSecond = null;
        }
        else {
            this.headSecond = Signature.read(in);
        }

        // double double3
        this.ratio = BinaryCodec.readDouble(in);

        // long long1
        this.offset = BinaryCodec.readLong(in);

        // long long2
        this.size = BinaryCodec.readLong(in);

        // Object zzzSignatureEndMarker
        contentMarker = in.get();
        if (contentMarker == 0) {
            this.tailFirst = null;
        }
        else {
            this.tailFirst = Signature.read(in);
        }
    }
    @Override
    public void toBytes(ByteBuffer out) {
        // Superclass bytes go first so the layout lines up with the ByteBuffer constructor.
        super.toBytes(out);

        // Asserts
        assert out != null;

        // Object aaaSignatureStartMarker
        Signature contentAaSignatureStartMarker;
        contentAaSignatureStartMarker = this.headSecond;
        // A null signature is written as a lone 0 byte with nothing after it, so decoding gives
        // null back. A non-null one is written as 1 followed by its own bytes.
        if (contentAaSignatureStartMarker == null) {
            out.put((byte) 0);
        }
        else {
            out.put((byte) 1);
            contentAaSignatureStartMarker.toBytes(out);
        }

        // double double3
        double contentI1;
        contentI1 = this.ratio;
        // ratio, offset and size are written with no presence byte, so they are always present and
        // must be read back in exactly this order.
        BinaryCodec.writeDouble(contentI1, out);

        // long long1
        long contentLong1;
        contentLong1 = this.offset;
        BinaryCodec.writeLong(contentLong1, out);

        // long long2
        long contentLong2;
        contentLong2 = this.size;
        BinaryCodec.writeLong(contentLong2, out);

        // Object zzzSignatureEndMarker
        Signature contentZzSignatureEndMarker;
        contentZzSignatureEndMarker = this.tailFirst;
        // The tail signature uses the same 0/1 presence encoding as the head, as the last item of
        // the record.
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
        String result = super.toString();

        // Object aaaSignatureStartMarker
        result += "\t" + "\t" + "aaaSignatureStartMarker" + ": " + this.headSecond + "\n";

        // double double3
        result += "\t" + "\t" + "double3" + ": " + this.ratio + "\n";

        // long long1
        result += "\t" + "\t" + "long1" + ": " + this.offset + "\n";

        // long long2
        result += "\t" + "\t" + "long2" + ": " + this.size + "\n";

        // Object zzzSignatureEndMarker
        result += "\t" + "\t" + "zzzSignatureEndMarker" + ": " + this.tailFirst + "\n";
        return result;
    }
}
