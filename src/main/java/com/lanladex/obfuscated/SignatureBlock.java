/*
 * Message of type 0x1c carrying two optional Signature markers. Each marker is written as a
 * presence byte, 0 for absent or 1 followed by the signature, with the start marker first. The
 * buffer constructor reads them back in the same order after the superclass fields. Handling an
 * uploads message wraps it in a MachineUploadsMessage5 held by this block.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureBlock extends AbstractTypedMessage implements ActionHandler {
    private Signature signatureStartMarker;
    private Signature signatureEndMarker;
    private MachineUploadsMessage5 message;

    public byte getType() {
        return (byte) 0x1c;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void handle(UploadsMessage handler) {
        message = new MachineUploadsMessage5(handler);
    }

    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public SignatureBlock(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        final byte global = buffer.get();
        // Any nonzero byte counts as present when reading, though toBytes only writes 1.
        if (global == 0) {
            this.signatureStartMarker = null;
        } else {
            this.signatureStartMarker = Signature.read(buffer);
        }
        final byte sender = buffer.get();
        if (sender == 0) {
            this.signatureEndMarker = null;
        } else {
            this.signatureEndMarker = Signature.read(buffer);
        }
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStartMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStartMarker.toBytes(buffer);
        }
        if (signatureEndMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEndMarker.toBytes(buffer);
        }
    }

    public String toString() {
        // Appends each marker on its own tab-indented line; an absent marker prints as null.
        String result = super.toString();
        result += "\t\taaaSignatureStartMarker: " + signatureStartMarker + "\n";
        result += "\t\tzzzSignatureEndMarker: " + signatureEndMarker + "\n";
        return result;
    }
}
