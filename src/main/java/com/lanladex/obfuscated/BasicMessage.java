/*
 * A sequenced message with no fields of its own: process casts the target to PendingFlushable2 and
 * calls flushPending, while encoding, decoding and toString all defer to the superclass.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message without attributes.
 */
public class BasicMessage extends SequencedMessage {

	public BasicMessage() {
		super();
	}
	/** {@inheritDoc} */
	public void process(Object target) {
		((PendingFlushable2) target).flushPending();
	}

	/** {@inheritDoc} */
	@Override
	public byte getType() {
		return BasicMessageType;
	}

	/**
	 * {@inheritDoc}
	 */
	public BasicMessage(ByteBuffer buffer) {
		// Reads nothing past the superclass fields, matching toBytes, which writes none.
		super(buffer);
		assert (buffer != null);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/** The Type of the Msg. */
	static final public byte BasicMessageType = (byte) 0x05;
}
