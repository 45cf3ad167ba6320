package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FinishMessage extends SequencedMessage {

	public void process(Object handler) {
		((FinishListener) handler).onFinished();
	}

	public byte getType() {
		return 39;
	}

	public FinishMessage() {
	}

	/**
	 * Has no body beyond the base message; the buffer constructor and toBytes read and write
	 * nothing more.
	 */
	public FinishMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert buffer != null;

	}

	public String toString() {
		return super.toString();
	}
}
