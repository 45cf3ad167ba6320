/*
 * Node message of type 32 describing a signature range by a start marker and an end marker; it
 * needs a replication decider and uses partitioning key ZERO. The Signature constructor stores a
 * clone of the given start marker in both fields. Bytes after the superclass part hold each marker
 * as a presence byte followed by its data. visitUploads wraps received uploads in a payload field
 * that is neither written nor read.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureRangeMessage extends Node implements UploadVisitor {

    /**
     * Set only by visitUploads; each call replaces the previous payload.
     */
    private MachineUploadsVisitorMessage uploadsPayload;
    private Signature startMarker;
    private Signature endMarker;

    public SignatureRangeMessage(Signature startMarker) {
        this.startMarker = startMarker.clone();
        // Start and end refer to the same cloned instance, so the caller's signature object is not
        // the one stored.
        this.endMarker = this.startMarker;
    }

    @Override
    public byte getType() {
        return (byte) 32;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void visitUploads(UploadsMessage machineUploads) {
        this.uploadsPayload = new MachineUploadsVisitorMessage(machineUploads);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }
    public SignatureRangeMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
        // Read order must match toBytes: start marker first, then end marker, each with its own
        // presence byte.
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
        // A marker shared by both fields is written twice, once for each field.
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
