/*
 * Message of type 0x28 that carries an optional start and end Signature after the base-class
 * fields. Each Signature is framed by a presence byte. The ByteBuffer constructor and toBytes must
 * keep the same order, start marker then end marker, or messages will not round-trip. This message
 * always reports the ZERO partitioning key and never needs a replication decider.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureMarkerMessage extends BaseMessage implements ItemListener2 {
	private Signature startMarker;
	private Signature endMarker;
	private QuotaMessage wrapper;
	
	public SignatureMarkerMessage(Signature signature) {
		// One clone serves as both markers, so the same signature is written twice when
		// serialized.
		this.startMarker = signature.clone();
		this.endMarker = this.startMarker;
	}
	
	@Override
	public byte getType() {
		return 0x28;
	}
	
	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}
	
	/** The signature with the signer's keys (read, the start one only marks the signed region). */
	public Signature getSignature() {
		return endMarker;
	}

	/**
	 * Only stores the holder wrapped in a QuotaMessage; that field is not serialized.
	 */
	public void onEvent(Holder holder) {
		this.wrapper = new QuotaMessage(holder);
	}
	
	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignatureMarkerMessage(ByteBuffer buffer) {
		super(buffer);
		
		assert buffer != null;
		
		// Any nonzero byte means a signature follows, while toBytes always writes 1 for that case.
		if (buffer.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buffer);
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
    	s += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
    	return s;
    }

}
