/*
 * A message of type 38 that carries an element key, an element stamp and two signature markers,
 * serialized after the superclass data. Each field is written as a presence byte followed by its
 * bytes when present, in the order start marker, element key, stamp, end marker. The ByteBuffer
 * constructor reads the fields back in that same order. The message's partitioning key is built
 * from the element key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SignedElementRecord4 extends AbstractTypedMessage2 implements Refreshable2 {
    private ElementKey elementKey;
    private ElementStamp synchronizableId;
    private Signature startMarker;
    private Signature endMarker;
    private ProcessingMessage signatureBuffer;

    @Override
    public byte getType() {
        return 38;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void onFinished() {
        // Each call replaces the signature buffer with a fresh ProcessingMessage.
        this.signatureBuffer = new ProcessingMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(this.elementKey);
    }

    public SignedElementRecord4(ByteBuffer byteBuf) {
        super(byteBuf);
        assert byteBuf != null;
        // On read, any nonzero presence byte counts as present, while toBytes always writes 1.
        if (byteBuf.get() == (byte) 0) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(byteBuf);
        }
        if (byteBuf.get() == (byte) 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(byteBuf);
        }
        if (byteBuf.get() == (byte) 0) {
            this.synchronizableId = null;
        } else {
            this.synchronizableId = ElementStamp.fromBytes(byteBuf);
        }
        if (byteBuf.get() == (byte) 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(byteBuf);
        }
    }

    @Override
    public void toBytes(ByteBuffer byteBuf) {
        super.toBytes(byteBuf);
        assert byteBuf != null;
        // With only the element key set, the bytes after the superclass data are 0, 1, the key, 0,
        // 0.
        if (this.startMarker == null) {
            byteBuf.put((byte) 0);
        } else {
            byteBuf.put((byte) 1);
            this.startMarker.toBytes(byteBuf);
        }
        if (this.elementKey == null) {
            byteBuf.put((byte) 0);
        } else {
            byteBuf.put((byte) 1);
            this.elementKey.toBytes(byteBuf);
        }
        if (this.synchronizableId == null) {
            byteBuf.put((byte) 0);
        } else {
            byteBuf.put((byte) 1);
            this.synchronizableId.toBytes(byteBuf);
        }
        if (this.endMarker == null) {
            byteBuf.put((byte) 0);
        } else {
            byteBuf.put((byte) 1);
            this.endMarker.toBytes(byteBuf);
        }
    }

    @Override
    public String toString() {
        return (((super.toString() + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n") + "\t\telementkey1: " + this.elementKey + "\n") + "\t\tsynchronizableid2: " + this.synchronizableId + "\n") + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
    }
}
