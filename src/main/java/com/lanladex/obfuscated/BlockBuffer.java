package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;
import java.util.HashMap;

import quickbase.exception.DatabaseClosedDatabaseException;

/**
 * Holds the packets received for one download until their blocks are decoded. There is one
 * BlockSet per fragment (line); packet number b of a line belongs to block b. Packets are kept in
 * chunks of 16 blocks, and the chunks of all lines are dropped once every block they cover has
 * been handed out for decoding.
 */
public class BlockBuffer {

	private final StateChangeListener2 listener;

	private final HashKey blockSign;

	/**
	 * The blocks already assembled; the listener marks them, this buffer only reads them.
	 */
	private final BitVector blockMap;

	private final FragmentationParameters parameters;

	private final BlockSet[] sets;

	/**
	 * Packets received per block, counted once per line.
	 */
	private final int[] lineCounts;

	/**
	 * Blocks whose packets were handed out by getFragments; their packets are no longer kept.
	 */
	private final BitVector fetched;

	private final HashMap chunks = new HashMap();

	private GridChangeListener gridListener;

	private boolean closed = false;

	public BlockBuffer(StateChangeListener2 listener, HashKey blockSign, BitVector blockMap,
			FragmentationParameters parameters, int lineCount) {
		this.listener = listener;
		this.blockSign = blockSign;
		this.blockMap = blockMap;
		this.parameters = parameters;
		final int blockCount = parameters.getBlockCount();
		final int chunkCount = (blockCount + 15) / 16;
		this.sets = new BlockSet[lineCount];
		for (int i = 0; i < lineCount; i++) {
			this.sets[i] = new BlockSet(this, i, blockCount, chunkCount);
		}
		this.lineCounts = new int[blockCount];
		this.fetched = new BitVector(blockCount);
	}

	public long getSize() {
		return this.parameters.getTotalSize();
	}

	public synchronized void setListener(GridChangeListener gridListener) {
		this.gridListener = gridListener;
	}

	/**
	 * Fills each entry with the blocks received for that line.
	 */
	public synchronized void fillBlocks(BitVector[] lines) {
		for (int i = 0; i < lines.length && i < this.sets.length; i++) {
			lines[i] = new BitVector(this.parameters.getBlockCount());
			this.sets[i].exportBits(lines[i]);
		}
	}

	/**
	 * Adds the blocks received for the given line to the given map.
	 */
	public synchronized void setLineBlocks(short line, BitVector target) {
		this.sets[line].exportBits(target);
	}

	/**
	 * Stores one packet. Once a block has as many lines as the decoder needs, the listener is told,
	 * with whether the packet came from the network. Packets of blocks already assembled are
	 * dropped.
	 */
	public void putData(short line, int number, ByteBuffer data, boolean local) throws DatabaseClosedDatabaseException {
		boolean complete = false;
		GridChangeListener grid;
		synchronized (this) {
			if (this.closed) {
				throw new DatabaseClosedDatabaseException("Block buffer closed");
			}
			if (this.blockMap.isSet(number) || isDirty(number)) {
				return;
			}
			boolean wasSet = this.sets[line].writeBit(number, data);
			if (!wasSet) {
				this.lineCounts[number]++;
				complete = this.lineCounts[number] == this.parameters.getRedundancy();
			}
			grid = this.gridListener;
		}
		if (grid != null) {
			grid.onCellChanged(line, number, true);
		}
		if (complete) {
			this.listener.onUpdate(number, !local);
		}
	}

	/**
	 * Hands out the packets of as many lines as the decoder needs for the given block: the data
	 * lines first, each in its own slot, then parity lines in the slots still empty.
	 */
	public synchronized void getFragments(int blockNr, int[] fragNrs, ByteBuffer[] frags) {
		for (int i = 0; i < frags.length; i++) {
			frags[i] = null;
		}
		final int dataLines = Math.min(frags.length, this.sets.length);
		for (int i = 0; i < dataLines; i++) {
			this.sets[i].fillBuffers(blockNr, fragNrs, frags, i);
		}
		int line = frags.length;
		for (int slot = 0; slot < frags.length; slot++) {
			while (frags[slot] == null && line < this.sets.length) {
				this.sets[line].fillBuffers(blockNr, fragNrs, frags, slot);
				line++;
			}
		}
		this.fetched.set(blockNr);
		releaseChunk(blockNr / 16);
	}

	/**
	 * Drops the chunk of every line once all blocks it covers were handed out or assembled.
	 */
	private void releaseChunk(int chunkNumber) {
		final int first = chunkNumber * 16;
		final int end = Math.min(first + 16, this.fetched.size());
		for (int b = first; b < end; b++) {
			if (!this.fetched.isSet(b) && !this.blockMap.isSet(b)) {
				return;
			}
		}
		for (int i = 0; i < this.sets.length; i++) {
			this.chunks.remove(Integer.valueOf(Block.makeId(i, chunkNumber)));
		}
	}

	/**
	 * Whether the packets of the given block were already handed out.
	 */
	synchronized boolean isDirty(int blockNr) {
		return this.fetched.isSet(blockNr);
	}

	synchronized Block getChunk(int line, int chunkNumber) {
		return (Block) this.chunks.get(Integer.valueOf(Block.makeId(line, chunkNumber)));
	}

	synchronized void addChunk(Block chunk) {
		this.chunks.put(Integer.valueOf(chunk.getId()), chunk);
	}

	/**
	 * Drops all packets. Afterwards no packet is accepted.
	 */
	public synchronized void close(boolean discard) {
		this.closed = true;
		this.chunks.clear();
	}

	@Override
	public synchronized String toString() {
		int complete = 0;
		for (int i = 0; i < this.lineCounts.length; i++) {
			if (this.lineCounts[i] >= this.parameters.getRedundancy()) {
				complete++;
			}
		}
		StringBuilder sb = new StringBuilder("BlockBuffer: lines = ").append(this.sets.length)
				.append(", blocks with enough lines = ").append(complete).append(" of ").append(this.lineCounts.length)
				.append(", handed out = ").append(this.fetched.cardinality()).append(", chunks held = ")
				.append(this.chunks.size());
		return sb.toString();
	}
}
