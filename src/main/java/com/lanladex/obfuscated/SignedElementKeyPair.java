/*
 * Message type 12 holding two element keys framed by a start and an end signature, with every
 * field nullable. The buffer constructor and toBytes must use the same order: superclass data,
 * start signature, first key, second key and end signature. Each field follows a presence byte of
 * 0 or 1. The first key also serves as the partitioning key, and the message asks for a
 * replication decider.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SignedElementKeyPair extends AbstractTypedMessage2 implements ClearableCallback {

    private ElementKey firstKey;
    private ElementKey secondKey;
    private Signature startSignature;
    private Signature endSignature;
    private BufferMessage cache;
    
    @Override
    public byte getType() {
        return 12;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void clearState() {
        // Replaces the cached BufferMessage with a new instance.
        cache = new BufferMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        // A new PartitioningKey is built from firstKey on every call.
        return new PartitioningKey( this.firstKey );
    }

    public SignedElementKeyPair(final ByteBuffer buffer) {
        super(buffer);

        assert buffer != null;

        // each nullable field is preceded by a presence byte
        if (buffer.get() == 0)
            this.startSignature = null;
        else
            this.startSignature = Signature.read(buffer);
        // This order must match toBytes below; reading the fields in any other order misaligns
        // every field that follows.
        if (buffer.get() == 0)
            this.firstKey = null;
        else
            this.firstKey = ElementKey.createFromData(buffer);
        if (buffer.get() == 0)
            this.secondKey = null;
        else
            this.secondKey = ElementKey.createFromData(buffer);
        if (buffer.get() == 0)
            this.endSignature = null;
        else
            this.endSignature = Signature.read(buffer);
    }

    @Override
    public void toBytes(final ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;

        // Writes presence byte 1 followed by the field, or just 0, which the buffer constructor
        // reads back as null.
        if (this.startSignature == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startSignature.toBytes(buffer);
        }
        if (this.firstKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.firstKey.toBytes(buffer);
        }
        if (this.secondKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.secondKey.toBytes(buffer);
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
        result += "\t\telementkey1: " + this.firstKey + "\n";
        result += "\t\telementkey2: " + this.secondKey + "\n";
        result += "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n";
        return result;
    }
}
