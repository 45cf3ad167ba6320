/*
 * Record of type 8 that carries a single int counter after its superclass fields, with
 * partitioning key ZERO and no replication decider.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FileStatsMessage extends AbstractRecordType implements
		DataListener {

	private int counter;
	private ByteBlocksMessage latestChunks;

	@Override
	public byte getType() {
		return 8;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	/**
	 * Keeps only the most recent chunk batch, replacing any earlier one; toBytes does not write
	 * it.
	 */
	public void receiveChunk(final int dataStartIndex, final byte[][] chunks,
			final boolean isLast) {
		latestChunks = new ByteBlocksMessage(dataStartIndex, chunks, isLast);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Reads the record from the given buffer.
	 * 
	 * @param bb
	 *            buffer holding the record
	 */
	public FileStatsMessage(final ByteBuffer bb) {
		super(bb);
		assert bb != null;
		counter = BinaryCodec.readIntPlain(bb);
	}

	@Override
	public void toBytes(final ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		// Written after the superclass fields, in the same order the ByteBuffer constructor reads
		// them, so the two must change together.
		BinaryCodec.writeInt(counter, bb);
	}

	@Override
	public String toString() {
		String r = super.toString();
		r += "\t\tint1: " + counter + "\n";
		return r;
	}
}
