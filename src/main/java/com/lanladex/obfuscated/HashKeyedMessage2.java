/*
 * Node message of type 0x16 holding an optional byte array and an optional HashKey, and
 * partitioned by that key. The ByteBuffer constructor and toBytes share one layout after the
 * superclass data. That layout is a presence byte followed by the packed length and bytes, then a
 * presence byte followed by the key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HashKeyedMessage2 extends Node implements StateInitializer {
	private HashKey hashKey;

	private byte[] data;
	private EmptyMessage state;

	public byte getType() {
		return (byte) 0x16;
	}

	public final boolean needsReplicationDecider() {
		return true;
	}

	public void initState() {
		state = new EmptyMessage();
	}

	public PartitioningKey getMessageType() {
		return new PartitioningKey(hashKey);
	}

	public HashKeyedMessage2(ByteBuffer bb) {
		super(bb);
		assert bb != null;
		// A presence byte of 0 means null; any other value means the field follows.
		if (bb.get() == 0) {
			data = null;
		}
		else {
			int length = BinaryCodec.readPackedInt(bb);
			// Rejects a negative length, or one longer than the bytes left, before allocating the
			// array.
			if (length < 0 || length > bb.remaining()) throw new BufferUnderflowException();
			data = new byte[length];
			bb.get(data);
		}
		if (bb.get() == 0) {
			hashKey = null;
		}
		else {
			hashKey = HashKey.createFromData(bb);
		}
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		if (data == null) {
			bb.put((byte) 0);
		}
		else {
			bb.put((byte) 1);
			BinaryCodec.writePackedInt(data.length, bb);
			bb.put(data);
		}
		if (hashKey == null) {
			bb.put((byte) 0);
		}
		else {
			bb.put((byte) 1);
			hashKey.toBytes(bb);
		}
	}

	public String toString() {
		String s = super.toString();
		s = s + "\t\tbyte2: " + data + "\n";
		s = s + "\t\thashkey1: " + hashKey + "\n";
		return s;
	}

}
