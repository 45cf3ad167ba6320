/*
 * Extends a data node with a long file size. toBytes writes the size after the node's own bytes,
 * and the ByteBuffer constructor reads it back from that same place, so both sides must keep this
 * order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public abstract class ChunkContent extends DataNode {

	private long size;

	public ChunkContent(HashKey hashKey, long size) {
		this.size = size;
		setHashKey(hashKey);

	}

	public ChunkContent(ByteBuffer buffer) {
		super(buffer);
		size = buffer.getLong();
	}

	public ChunkContent(ContentRecord rec, boolean getLengthFromChunk) {
		super(rec, getLengthFromChunk);
		this.size = rec.getContentInfo().getRevision();
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.putLong(size);
	}

	/**
	 * get size of the file
	 */
	@Override
	public long getSize() {
		return size;
	}

}
