package com.lanladex.obfuscated;

import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

/**
 * Puts the data chunks of one entry that EntryReceiver receives back in order: chunks arrive in
 * any order, and each run of chunks that continues the part already handed out becomes the next
 * batch, so the digest and the journal see the entry's bytes in sequence.
 */
public class BlockAssembler2 {

	private final int totalLength;

	private final ByteBuffer[] chunks;

	/**
	 * The first chunk not yet handed out in a batch.
	 */
	private int next;

	public BlockAssembler2(int totalSize) {
		this.totalLength = totalSize;
		this.chunks = new ByteBuffer[DataChunk.chunkCount(totalSize)];
		this.next = 0;
	}

	public int getTotalLength() {
		return totalLength;
	}

	/**
	 * The number of data chunks of the entry.
	 */
	public int getBlockCount() {
		return chunks.length;
	}

	/**
	 * Keeps a copy of the chunk; a chunk received again, or one already handed out, is ignored.
	 */
	public synchronized void put(int index, ByteBuffer buffer) throws InvalidDataException {
		if (index < 0 || index >= chunks.length) {
			throw new InvalidDataException("chunk " + index + " of " + chunks.length);
		}
		if (index < next || chunks[index] != null) {
			return;
		}
		ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
		copy.put(buffer.duplicate());
		copy.flip();
		chunks[index] = copy;
	}

	public synchronized boolean hasNextBatch() {
		return next < chunks.length && chunks[next] != null;
	}

	/**
	 * The chunks from the first not handed out up to the next gap; they are released here.
	 */
	public synchronized ByteBuffer[] takeBatch() {
		int end = next;
		while (end < chunks.length && chunks[end] != null) {
			end++;
		}
		ByteBuffer[] batch = new ByteBuffer[end - next];
		for (int i = next; i < end; i++) {
			batch[i - next] = chunks[i];
			chunks[i] = null;
		}
		next = end;
		return batch;
	}
}
