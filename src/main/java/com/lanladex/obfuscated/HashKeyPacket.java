/*
 * Carries one HashKey and two FiveByteKey values as a partitioned message of type 8. The
 * ByteBuffer constructor and toBytes mirror each other: the superclass fields come first, then
 * each of the three fields as a presence byte followed by its data only when the field is present.
 * The fields always come in the order hashKey, reducedKey2, reducedKey3. release() only replaces
 * the cache field with a new ReleaseCommand.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyPacket extends PartitionedMessage implements Releasable {

	private HashKey hashKey;
	private FiveByteKey reducedKey2;
	private FiveByteKey reducedKey3;
	private ReleaseCommand cache;

	public HashKeyPacket(HashKey hashKey, FiveByteKey reducedHashKey2, FiveByteKey reducedHashKey3) {
		this.hashKey = hashKey;
		this.reducedKey2 = reducedHashKey2;
		this.reducedKey3 = reducedHashKey3;
	}

	public byte getType() {
		return 8;
	}

	public final boolean needsReplicationDecider() {
		return false;
	}

	public void release() {
		this.cache = new ReleaseCommand();
	}

	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, any other value means the field
	 * data follows. The order must match toBytes.
	 */
	public HashKeyPacket(ByteBuffer data) {
		// The superclass consumes its own fields first, so the presence byte below is read from
		// the position right after them.
		super(data);
		assert (data != null);
		// For example, a packet with all three fields null adds exactly three zero bytes after the
		// superclass data.
		if (data.get() == 0)
			this.hashKey = (null);
		else
			this.hashKey = HashKey.createFromData(data);
		if (data.get() == 0)
			this.reducedKey2 = (null);
		else
			this.reducedKey2 = FiveByteKey.readFrom(data);
		if (data.get() == 0)
			this.reducedKey3 = (null);
		else
			this.reducedKey3 = FiveByteKey.readFrom(data);
	}

	/**
	 * Writes 1 or 0 before each field in the same order that the ByteBuffer constructor reads
	 * them.
	 */
	public void toBytes(ByteBuffer bb) {
		// The superclass data is written first to match the super(data) call, which reads it
		// first.
		super.toBytes(bb);

		assert (bb != null);

		if (this.hashKey == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			this.hashKey.toBytes(bb);
		}

		if (this.reducedKey2 == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			this.reducedKey2.toBytes(bb);
		}

		if (this.reducedKey3 == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			this.reducedKey3.toBytes(bb);
		}
	}

	public String toString() {
		String s = super.toString();
		// Each field adds one tab-indented line to the superclass text, and a null field prints as
		// "null".
		s = new StringBuilder(String.valueOf(s)).append("\t\thashkey1: ").append(this.hashKey).append("\n").toString();
		s = new StringBuilder(String.valueOf(s)).append("\t\treducedhashkey2: ").append(this.reducedKey2).append("\n").toString();
		s = new StringBuilder(String.valueOf(s)).append("\t\treducedhashkey3: ").append(this.reducedKey3).append("\n").toString();
		return s;
	}
}
