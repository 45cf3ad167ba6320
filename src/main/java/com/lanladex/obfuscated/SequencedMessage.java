package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * A reply or notification read from a connection; processing it hands its content to the
 * handler of the call it answers.
 */
public abstract class SequencedMessage extends TaggedRecord2 {

	/** Sequence number of the call this message answers. */
	public short sequenceNumber;

	public SequencedMessage() {
	}

	public SequencedMessage(ByteBuffer buf) {
		super(buf);
	}

	/**
	 * Delivers this message to target, which each subclass casts to the listener type it needs.
	 */
	public abstract void process(Object target);
}
