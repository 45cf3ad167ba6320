package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 31 to a SharedElementMessage. Carries no fields; processing calls initBuffer on the
 * ChildrenUpdateListener it is given.
 */
public class MessageBuffer extends SequencedMessage {

	public MessageBuffer() {
	}

	public MessageBuffer(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
	}

	/**
	 * The target must be a ChildrenUpdateListener, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((ChildrenUpdateListener) target).initBuffer();
	}

	@Override
	public byte getType() {
		return 31;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
