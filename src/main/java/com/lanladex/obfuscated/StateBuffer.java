package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StateBuffer extends SequencedMessage {

	public StateBuffer(ByteBuffer tb) {
		super(tb);
		assert tb != null;
	}

	public StateBuffer() {
	}

	public void process(Object r) {
		((Refreshable12) r).refresh();
	}

	public String toString() {
		return super.toString();
	}

	public void toBytes(ByteBuffer tb) {
		super.toBytes(tb);
		assert tb != null;
	}

	public byte getType() {
		return 3;
	}
}
