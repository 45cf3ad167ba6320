/*
 * Node of type 0x0A that carries a payload, a hash key, a counter and a job-owner binding between
 * an optional start and end Signature. It is partitioned by its hash key and always asks for a
 * replication decider. The ByteBuffer constructor reads in exactly the order toBytes writes: start
 * marker, payload, hash key, counter, job owner, end marker. Each field except the counter is
 * preceded by a presence byte, 0 for null and 1 otherwise.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SignedRecord extends Node implements Updatable {	
	private Signature startMarker;
	private byte[] payloadBytes;
	private HashKey hashKey;
	private int counter;
	private ElementKeyBinding jobOwner;
	private Signature endMarker;
	private FlushMessage state;
	
	@Override
	public byte getType() {
		return 0x0A;
	}
	
	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}
	
	/**
	 * Replaces state with a fresh FlushMessage; state is not part of the serialized form.
	 */
	public void refresh() {
		this.state = new FlushMessage();
	}
	
	@Override
	public PartitioningKey getMessageType() {
		// The partition follows the hash key, so records with equal keys map to the same
		// partition; a null hashKey is passed straight through.
		return new PartitioningKey(hashKey);
	}
	

	public SignedRecord(ByteBuffer buffer) {
		super(buffer);
		
		assert buffer != null;
		
		if (buffer.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buffer);
		}
		
		if (buffer.get() == 0) {
			this.payloadBytes = null;
		} else {
			// The packed length is checked against the bytes left before allocating, so a negative
			// or oversized length raises BufferUnderflowException instead of a huge array or a
			// short read. For example, a length of 50 with 20 bytes remaining fails.
			int length = BinaryCodec.readPackedInt(buffer);
			if (length < 0 || length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			this.payloadBytes = new byte[length];
			buffer.get(this.payloadBytes);
		}
		
		if (buffer.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = HashKey.createFromData(buffer);
		}
		
		// The counter has no presence byte; it is always read here and always written by toBytes.
		this.counter = BinaryCodec.readIntPlain(buffer);
		
		if (buffer.get() == 0) {
			this.jobOwner = null;
		} else {
			this.jobOwner = ElementKeyBinding.fromBuffer(buffer);
		}
		
		if (buffer.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		
		assert buffer != null;
        
		if (this.startMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.startMarker.toBytes(buffer);
		}
		
		if (this.payloadBytes == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			// The length prefix comes before the bytes; the reader checks it against the space
			// remaining.
			BinaryCodec.writePackedInt(this.payloadBytes.length, buffer);
			buffer.put(this.payloadBytes);
		}
		
		if (this.hashKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.hashKey.toBytes(buffer);
		}
		
		BinaryCodec.writeInt(this.counter, buffer);
		
		if (this.jobOwner == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.jobOwner.toBytes(buffer);
		}
		
		if (this.endMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.endMarker.toBytes(buffer);
		}
	}
    
    @Override
    public String toString() {
    	String s = super.toString();
    	s += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
    	// Array concatenation prints the array's identity, not its contents.
    	s += "\t\tbyte4: " + payloadBytes + "\n";
    	s += "\t\thashkey1: " + hashKey + "\n";
    	s += "\t\tint3: " + counter + "\n";
    	s += "\t\tjobowner2: " + jobOwner + "\n";
    	s += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
    	return s;
    }

}
