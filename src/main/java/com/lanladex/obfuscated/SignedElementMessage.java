/*
 * Message of type 14 that carries two element keys between a start signature marker and an end
 * signature marker, and any of the four may be null. After the superclass body, the wire format
 * holds four entries in fixed order: start marker, first key, second key, end marker. Each entry
 * is preceded by a flag byte, 0 for null and 1 when written as present. The reading constructor
 * and toBytes must keep this order in step. The partitioning key depends only on the first element
 * key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * A message with two element keys enclosed by signature markers.
 */
public class SignedElementMessage extends AbstractTypedMessage2
        implements Shutdownable {

    private ElementKey elementKey1;
    private ElementKey elementKey2;
    private Signature signatureStartMarker;
    private Signature signatureEndMarker;
    private DisposeMessage stats;

    @Override
    public byte getType() {
        return 14;
    }

    /**
     * @see RmiMessage#needsReplicationDecider()
     */
    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }
       /**
     * @see com.lanladex.obfuscated.Shutdownable#shutdown()
     */
    public void shutdown() {
        stats = new DisposeMessage();
    }
    /**
     * @see com.lanladex.obfuscated.RmiMessage#getMessageType()
     */
    @Override
    public PartitioningKey getMessageType() {
        // Built from elementKey1 alone; elementKey2 plays no part in partitioning.
        return new PartitioningKey(elementKey1);
    }

    /**
     * Reads this message from b .Constructor used for deserializing received
     * messages
     */
    public SignedElementMessage(ByteBuffer b) {
        super(b);
        assert b != null;
        // Any nonzero flag byte counts as present, so reading accepts more values than the 1 that
        // toBytes writes.
        if (b.get() == 0) {
            signatureStartMarker = null;
        } else {
            signatureStartMarker = Signature.read(b);
        }
        if (b.get() == 0) {
            elementKey1 = null;
        } else {
            elementKey1 = ElementKey.createFromData(b);
        }
        if (b.get() == 0) {
            elementKey2 = null;
        } else {
            elementKey2 = ElementKey.createFromData(b);
        }
        if (b.get() == 0) {
            signatureEndMarker = null;
        } else {
            signatureEndMarker = Signature.read(b);
        }
    }


    /**
     * Write all values, each preceded by a presence flag
     */
    @Override
    public void toBytes(ByteBuffer b) {
        super.toBytes(b);
        assert b != null;
        // A null field is written as a single 0 byte with no payload, and the same pattern repeats
        // for the other three fields.
        if (signatureStartMarker == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            signatureStartMarker.toBytes(b);
        }
        if (elementKey1 == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            elementKey1.toBytes(b);
        }
        if (elementKey2 == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            elementKey2.toBytes(b);
        }
        if (signatureEndMarker == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            signatureEndMarker.toBytes(b);
        }
    }


    @Override
    public String toString() {
        // Each field is appended on its own tab-indented line after the superclass text.
        String toRet = super.toString();
        toRet += "\t\taaaSignatureStartMarker: " +signatureStartMarker + "\n";
        toRet += "\t\telementkey1: " + elementKey1 + "\n";        
        toRet += "\t\telementkey2: " + elementKey2 + "\n";        
        toRet += "\t\tzzzSignatureEndMarker: " +signatureEndMarker + "\n";
        return toRet;
    }
    
    
}
