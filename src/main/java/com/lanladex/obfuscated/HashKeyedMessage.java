/*
 * Message of type 2 holding an optional hash key, which also serves as its partitioning key.
 * Serialization adds one presence byte after the base fields, followed by the key when it is
 * present. The ticket set by initTicket is not part of that form.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyedMessage extends Node implements HashKeyedItem {
	/**
	 * The message type.
	 */
	public byte getType() {
		return 2;
	}

	final public boolean needsReplicationDecider() {
		return false;
	}

	public void initTicket(boolean ticket) {
		this.ticket = new BooleanPacket(ticket);
	}

	/**
	 * @return A {@code PartitioningKey} for the hash key.
	 */
	public PartitioningKey getMessageType() {
		// Passes hashKey on even when it is null.
		return new PartitioningKey(hashKey);
	}


	private HashKey hashKey;
	private BooleanPacket ticket;

	public HashKeyedMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if (buffer.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = HashKey.createFromData(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (hashKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 0x01);
			hashKey.toBytes(buffer);
		}
	}

	public String toString() {
		String result = super.toString();
		result += "\t\thashkey1: " + hashKey + "\n";
		return result;
	}
}
