package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

/**
 * Content too large for one chunk (type 3): it is stored as fragments, and its header carries
 * the fragmentation parameters after the ChunkContent fields.
 */
public class HeaderedMessage extends ChunkContent {

	private FragmentationParameters fragmentation;

	/**
	 * The fragment list an early version kept in the content record itself (its attachment);
	 * only a header built from such a record has it, as it is not part of the header's bytes.
	 */
	private FileState legacyData;

	public HeaderedMessage(FragmentationParameters fragmentation, HashKey contentHash, long size) {
		super(contentHash, size);
		this.fragmentation = fragmentation;
	}

	/**
	 * The fragmentation follows the ChunkContent fields; the read order must match toBytes.
	 */
	public HeaderedMessage(ByteBuffer buffer) {
		super(buffer);
		this.fragmentation = FragmentationParameters.fromBuffer(buffer);
	}

	/**
	 * The fragmentation of a record's content follows from its size alone.
	 */
	public HeaderedMessage(ContentRecord record, boolean isEncrypted) {
		super(record, isEncrypted);
		this.fragmentation = new FragmentationParameters(getSize());
		this.legacyData = record.getAttachment();
	}

	@Override
	public byte getType() {
		return 3;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		this.fragmentation.toBytes(buffer);
	}

	public static HeaderedMessage fromBuffer(ByteBuffer buffer) {
		// Throws ClassCastException if the buffer holds a different node type.
		return (HeaderedMessage) DataNode.deserialize(buffer);
	}

	public FragmentationParameters getFragmentation() {
		return this.fragmentation;
	}

	/**
	 * Null unless the header stands for a content record that still holds its own fragment list.
	 */
	public FileState getLegacyData() {
		return this.legacyData;
	}

	/**
	 * The fragments are stored under the content's hash key.
	 */
	public HashKey getContentKey() {
		return getHashKey();
	}

	@Override
	public void applyKeys(MultiTaskRunner runner, KeyKey key) {
		AppContext.getSettings().getStartupTasks().getFragmentService().send(new ResultCallbackAdapter(this, runner), this, key);
	}

	@Override
	public String toString() {
		return super.toString() + ", " + this.fragmentation;
	}
}
