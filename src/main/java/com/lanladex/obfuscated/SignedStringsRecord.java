/*
 * Message type 42 holding a count and three optional strings, framed by a start and an end
 * signature. The public constructor clones the given start signature and stores that same clone as
 * the end signature. The wire order is superclass data, start signature, count, label, comment,
 * tag and end signature. Every field except the count follows a 0/1 presence byte. No replication
 * decider is requested, and every record maps to PartitioningKey.ZERO.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignedStringsRecord extends BaseMessage implements RefreshListener2 {

    private String label;
    private String comment;
    private String tag;
    private int count;
    private Signature startSignature;
    private Signature endSignature;
    private JobMessage cache;

    public SignedStringsRecord(final String label, final String comment, final String tag, final int count, final Signature iSignatureStartMarker) {
        this.label = label;
        this.comment = comment;
        this.tag = tag;
        this.count = count;
        // clone is called on the argument, so the start signature passed in must not be null.
        this.startSignature = iSignatureStartMarker.clone();
        // Both signature fields refer to the same cloned object.
        this.endSignature = this.startSignature;
    }

    @Override
    public byte getType() {
        return 42;
    }

    public SignedStringsRecord(final ByteBuffer buffer) {
        super(buffer);

        assert buffer != null;

        // each nullable field is preceded by a presence byte
        if (buffer.get() == 0) {
            this.startSignature = null;
        } else {
            this.startSignature = Signature.read(buffer);
        }
        // The count has no presence byte. It is read with readIntPlain and written with writeInt,
        // so the two must stay paired.
        this.count = BinaryCodec.readIntPlain(buffer);
        if (buffer.get() == 0) {
            this.label = null;
        } else {
            // Strings use the UTF-16 codec on both sides, matched by writeUtf16String in toBytes.
            this.label = BinaryCodec.readUtf16String(buffer);
        }
        if (buffer.get() == 0) {
            this.comment = null;
        } else {
            this.comment = BinaryCodec.readUtf16String(buffer);
        }
        if (buffer.get() == 0) {
            this.tag = null;
        } else {
            this.tag = BinaryCodec.readUtf16String(buffer);
        }
        if (buffer.get() == 0) {
            this.endSignature = null;
        } else {
            this.endSignature = Signature.read(buffer);
        }
    }

    @Override
    public void toBytes(final ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;

        if (this.startSignature == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startSignature.toBytes(buffer);
        }
        // The count is written between the start signature and the label, matching the read order
        // above.
        BinaryCodec.writeInt(this.count, buffer);
        if (this.label == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writeUtf16String(this.label, buffer);
        }
        if (this.comment == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writeUtf16String(this.comment, buffer);
        }
        if (this.tag == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writeUtf16String(this.tag, buffer);
        }
        if (this.endSignature == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endSignature.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String result;
        result = super.toString();
        result += "\t\taaaSignatureStartMarker: " + this.startSignature + "\n";
        result += "\t\tint4: " + this.count + "\n";
        result += "\t\tstring1: " + this.label + "\n";
        result += "\t\tstring2: " + this.comment + "\n";
        result += "\t\tstring3: " + this.tag + "\n";
        result += "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n";
        return result;
    }



    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }


    @Override
    public void onRefreshRequested() {
        // Replaces the cached JobMessage with a new instance on each refresh request.
        cache = new JobMessage();
    }
    
    @Override
    public PartitioningKey getMessageType() {
        // Every record of this type returns the same constant key.
        return PartitioningKey.ZERO;
    }
}
