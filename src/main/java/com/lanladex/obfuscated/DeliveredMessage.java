/*
 * Message of type -98 that carries a sender key and one delivered flag, written after the fields
 * of ReferencedMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class DeliveredMessage extends ReferencedMessage {
	
	private boolean delivered;
	
	public DeliveredMessage(int expires, ElementKey originatorKey) {
		super(expires);
		this.setSender(originatorKey);
	}

	/**
	 * True whenever a sender key is set.
	 */
	public boolean isAssigned() {
		if(this.getSender() != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public byte getType() {
		return (byte) - 98;
	}
	
	public DeliveredMessage(ByteBuffer from) {
		super(from);
		assert (from != null);		
		{
			// Reads the flag after the superclass fields, in the same order toBytes writes them.
			delivered = BinaryCodec.readBoolean(from);
		}

	}

	@Override
	public void toBytes(ByteBuffer to) {
		super.toBytes(to);
		assert (to != null);		
		{
			BinaryCodec.writeBoolean(delivered, to);
		}
	}
	@Override
	public String toString() {
		String s= super.toString();
		s += "\t\tdelivered: " + delivered + "\n";
		return s;
	}
}
