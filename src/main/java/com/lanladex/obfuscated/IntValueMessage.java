/*
 * Sequenced message carrying one int: process hands it to an IndexHandler target, and the
 * serialized form is the superclass part followed by the int.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class IntValueMessage extends SequencedMessage {
	private int value;

	public IntValueMessage(int value) {
		this.value = value;
	}

	/**
	 * target must be an IndexHandler, or the cast throws ClassCastException.
	 */
	public void process(Object target) {
		IndexHandler prop = (IndexHandler) target;
		prop.handleIndex(value);
	}

	public byte getType() {
		return 75;
	}

	public IntValueMessage(ByteBuffer bb) {
		super(bb);
		assert bb != null;
		this.value = BinaryCodec.readIntPlain(bb);
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		BinaryCodec.writeInt(this.value, bb);
	}

	public String toString() {
		String s = super.toString();
		return String.valueOf(s) + "\t\tint0: " + this.value + "\n";
	}
}
