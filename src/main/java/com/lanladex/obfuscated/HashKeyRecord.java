/*
 * A message record carrying one optional hash key, which also determines its partitioning key. The
 * key is written as a presence byte followed by its own bytes and read back in the same order.
 * update stores a pair of booleans that is not part of the serialised form.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyRecord extends Node implements ResizeCallback {

	public HashKeyRecord(HashKey hashKey) {
		this.hashKey = hashKey;
	}

	@Override
	public byte getType() {
		return 46;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void update(boolean first, boolean second) {
		this.flags = new BooleanPairMessage(first, second);
	}

	/**
	 * The partitioning key is built from the hash key, passing null through when the key is
	 * absent.
	 */
	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(this.hashKey);
	}

	public HashKeyRecord(ByteBuffer input) {
		super(input);
		assert input != null;

		// Marker 0 means toBytes saw a null key.
		if (input.get() == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = HashKey.createFromData(input);
		}
	}

	@Override
	public void toBytes(ByteBuffer output) {
		super.toBytes(output);
		assert output != null;

		if (this.hashKey == null) {
			output.put((byte) 0);
		} else {
			output.put((byte) 1);
			this.hashKey.toBytes(output);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		return new StringBuilder(String.valueOf(result)).append(
				"\t\thashkey1: ").append(this.hashKey).append("\n").toString();
	}

	private HashKey hashKey;
	private BooleanPairMessage flags;
}
