/*
 * A message with type code 8 that carries an element key between a start and an end signature
 * marker. Its byte form holds three optional fields, each after a presence byte: start marker,
 * element key, end marker. The reading constructor must use the same order. getSignature returns
 * the end marker, and the keys set through keysChanged are not written by toBytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SignatureElement extends QuotaRmiMessage implements ElementKeyListener2 {

	private ElementKey elementKey;
	private Signature startMarker;
	private Signature endMarker;
	private ElementKeysMessage keys;

	/**
	 * The signature is cloned once, and both markers point to that same clone.
	 */
	public SignatureElement(ElementKey key, Signature sig) {
		this.startMarker = sig.clone();
		this.endMarker = this.startMarker;
		this.elementKey = key;
	}

	
	public final boolean needsReplicationDecider() {
		return true;
	}

    public void keysChanged(ElementKey[] keys) {
        this.keys = new ElementKeysMessage(keys);        
    }

    public byte getType() {
        return 8;
    }
    
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }
    
	public SignatureElement(ByteBuffer tb) {
		super(tb);
		assert tb != null;
		// A presence byte of 0 means null, and any other value means a field follows.
		if (tb.get() == 0) {
			this.startMarker = null;
		} else
		this.startMarker = Signature.read(tb);
		if (tb.get() == 0) {
			this.elementKey = null;
		} else
		this.elementKey = ElementKey
				.createFromData(tb);
		if (tb.get() == 0) {
			this.endMarker = null;
		} else
		this.endMarker = Signature.read(tb);
	}

	public void toBytes(ByteBuffer tb) {
		super.toBytes(tb);
		assert tb != null;
		// Writes 1 for present and 0 for null, in the same order the reading constructor expects.
		if (this.startMarker == null) {
			tb.put((byte)0);
		} else {
			tb.put((byte)1);
			this.startMarker.toBytes(tb);
		}
		if (this.elementKey == null) {
			tb.put((byte)0);
		} else {
			tb.put((byte)1);
			this.elementKey.toBytes(tb);
		}
		if (this.endMarker == null) {
			tb.put((byte)0);
		} else {
			tb.put((byte)1);
			this.endMarker.toBytes(tb);
		}
	}

	public String toString() {
		String shouldBeSuper = super.toString();
		shouldBeSuper += "\t\taaaSignatureStartMarker: "
				+ this.startMarker + "\n";
		shouldBeSuper += "\t\telementkey1: "
			+ this.elementKey + "\n";
		shouldBeSuper += "\t\tzzzSignatureEndMarker: "
		+ this.endMarker + "\n";
		return shouldBeSuper;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	/** The signature as read: the end marker, which names the signer's key. */
	public Signature getSignature() {
		return endMarker;
	}
}
