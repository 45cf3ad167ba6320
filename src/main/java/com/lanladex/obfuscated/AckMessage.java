package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 51 to a PostedItemsMessage. Carries no fields; processing calls onStop on the
 * StopListener it is given.
 */
public class AckMessage extends SequencedMessage {

	public AckMessage() {
	}

	public AckMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
	}

	/**
	 * The target must be a StopListener, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((StopListener) target).onStop();
	}

	@Override
	public byte getType() {
		return 51;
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
