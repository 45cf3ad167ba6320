/*
 * Adds no fields of its own: construction, serialization and toString all defer to
 * SequencedMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message of type 27 that refreshes the Refreshable it is processed on.
 */
public class ResponseMessage extends SequencedMessage {
	@Override
	public void process(final Object target) {
		((Refreshable) target).refresh();
	}

	@Override
	public byte getType() {
		return 27;
	}

	/**
	 * Reads only what the parent constructor consumes; toBytes likewise writes nothing extra.
	 */
	public ResponseMessage(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public ResponseMessage() {
	}
}
