package com.lanladex.obfuscated;

import gnu.trove.TLongProcedure;

import java.nio.ByteBuffer;

/**
 * Written for FavoriteCounts.toBytes: writes each key of the counts map as a long, as the reading
 * constructor expects them.
 */
class LongBufferWriter implements TLongProcedure {

	final FavoriteCounts owner;
	private final ByteBuffer buffer;

	LongBufferWriter(FavoriteCounts owner, ByteBuffer buffer) {
		this.owner = owner;
		this.buffer = buffer;
	}

	public boolean execute(long key) {
		buffer.putLong(key);
		return true;
	}
}
