/*
 * Carries a start and an end signature, always reports the zero partitioning key, and asks for a
 * replication decider. Its wire form is the superclass fields followed by the two markers in
 * order. receiveUploads wraps an incoming uploads message in a MachineUploadsMessage4 and keeps it
 * in a field that is neither serialized nor printed.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reliable request that carries start and end signature markers, each with a presence byte.
 */
public class SignatureRangeRequest extends AbstractTypedMessage implements UploadsReceiver {

    /**
     * Replaced on each receiveUploads call, and null until the first one.
     */
    private MachineUploadsMessage4 uploadsMessage;
    private Signature startMarker;
    private Signature endMarker;

    /**
     * The start marker is cloned, and the end marker shares that same clone.
     */
    public SignatureRangeRequest(Signature startMarker) {
        this.startMarker = startMarker.clone();
        // Because both markers start as one object, a request built here writes the same signature
        // in both slots.
        this.endMarker = this.startMarker;
    }

    @Override
    public byte getType() {
        return (byte) 54;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void receiveUploads(UploadsMessage uploads) {
        this.uploadsMessage = new MachineUploadsMessage4(uploads);
    }

    @Override
    public PartitioningKey getMessageType() {
        // Every instance returns the same constant key, whatever its markers hold.
        return PartitioningKey.ZERO;
    }
    /**
     * Reads in the same order that toBytes writes: start marker, then end marker.
     */
    public SignatureRangeRequest(ByteBuffer source) {
        super(source);
        assert (source != null);
        if (source.get() == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(source);
        }
        if (source.get() == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        if (this.startMarker == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.startMarker.toBytes(dest);
        }
        if (this.endMarker == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.endMarker.toBytes(dest);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "aaaSignatureStartMarker" + ": " + this.startMarker + "\n";
        result = result + "\t\t" + "zzzSignatureEndMarker" + ": " + this.endMarker + "\n";
        return result;
    }
}
