/*
 * Content stored as a single chunk with type code 2. The hash-key constructor only logs a warning
 * when the size reaches 300,000, while the record constructor asserts that the size is below
 * 300,000. Key application goes to the background queue with an adapter around this content and
 * the callback.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ContentData, which footprint is small enough (< 300k), that does not need
 * to be split in chunks
 */
public class OneChunkContent extends ChunkContent {

	private static final Logger log = LoggerFactory.getLogger(OneChunkContent.class);

	public OneChunkContent(HashKey key, long length) {
		super(key, length);
		// Oversized content is logged and still accepted.
		if (getSize() >= 300 * 1000) {
			log.warn("Found large OneChunkContent " + this.getHashKey() + " of size " + this.getSize());
		}
	}

	public OneChunkContent(ByteBuffer buf) {
		super(buf);

	}

	public OneChunkContent(final ContentRecord contentData,
			final boolean toValidate) {
		super(contentData, toValidate);
		// The check runs only when assertions are enabled.
		assert getSize() < 300 * 1000 : this.getHashKey() + ", " + this.getSize();
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
	}

	@Override
	public byte getType() {
		return 2;
	}

	public static OneChunkContent fromBuffer(ByteBuffer buf) {
		// Throws ClassCastException if the buffer holds another node type.
		return (OneChunkContent) DataNode.deserialize(buf);
	}

	@Override
	public void applyKeys(MultiTaskRunner callback, KeyKey reference) {
		// The adapter wraps this content and the callback, and the queue handles the session key
		// for the given reference.
		AppContext.getSettings().getBackgroundQueue().handleSessionKey(new ConnectionCallbackAdapter(this,
				callback), this, reference);

	}
}
