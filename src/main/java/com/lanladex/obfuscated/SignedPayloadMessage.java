/*
 * Node message, type code 14, holding a payload framed by start and end Signatures, together with
 * a HashKey that selects its PartitioningKey. After the superclass fields, the fields are encoded
 * in a fixed order: start signature, payload, hash key, end signature. Each is a presence byte
 * followed by its data when present, and the payload also carries a packed length prefix. The
 * buffer constructor reads exactly that order back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SignedPayloadMessage extends Node implements Refreshable18 {

    /** Signature */
    private Signature startMarker;

    /** byte[] */
    private byte[] payload;

    /** HashKey */
    private HashKey hashKey;

    /** Signature */
    private Signature endMarker;

    /**
     * Not part of the encoding; refresh replaces it with a new ElementSubRecord.
     */
    private ElementSubRecord state;

    @Override
    public byte getType() {
        return (byte) 14;
    }

    @Override
    public final boolean needsReplicationDecider() {
        // Final, so subclasses cannot turn the replication decider off.
        return true;
    }

    public void refresh() {
        state = new ElementSubRecord();
    }

    @Override
    public PartitioningKey getMessageType() {
        // A null hashKey is passed into the PartitioningKey as is.
        return new PartitioningKey( hashKey );
    }

    /**
     * Constructor which reads the whole object from a buffer.
     *
     * @param buffer data buffer containing the encoded object
     */
    public SignedPayloadMessage( ByteBuffer buffer ) {
        super( buffer );
        assert ( buffer != null );
        if ( buffer.get() == 0 ) {
            startMarker = null;
        }
        else {
            startMarker = Signature.read( buffer );
        }
        if ( buffer.get() == 0 ) {
            payload = null;
        }
        else {
            int payloadLength = BinaryCodec.readPackedInt( buffer );
            // Rejects a negative length or one larger than the remaining bytes before allocating;
            // for example, 500 with 200 left throws BufferUnderflowException.
            if ( payloadLength < 0 || payloadLength > buffer.remaining() ) {
                throw new BufferUnderflowException();
            }
            payload = new byte[payloadLength];
            buffer.get( payload );
        }
        if ( buffer.get() == 0 ) {
            hashKey = null;
        }
        else {
            hashKey = HashKey.createFromData( buffer );
        }
        if ( buffer.get() == 0 ) {
            endMarker = null;
        }
        else {
            endMarker = Signature.read( buffer );
        }
    }

    /**
     * Writes the whole object to a data buffer.
     *
     * @param buffer data buffer which receives the encoded object
     */
    @Override
    public void toBytes( ByteBuffer buffer ) {
        super.toBytes( buffer );
        assert ( buffer != null );
        if ( startMarker == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            startMarker.toBytes( buffer );
        }
        if ( payload == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            // The length comes before the bytes so the reader can size the array.
            BinaryCodec.writePackedInt( payload.length, buffer );
            buffer.put( payload );
        }
        if ( hashKey == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            hashKey.toBytes( buffer );
        }
        if ( endMarker == null ) {
            buffer.put( (byte) 0 );
        }
        else {
            buffer.put( (byte) 1 );
            endMarker.toBytes( buffer );
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        // Arrays print in the default object form, not as their bytes.
        result = result + "\t\tbyte2: " + payload + "\n";
        result = result + "\t\thashkey1: " + hashKey + "\n";
        result = result + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
        return result;
    }
}
