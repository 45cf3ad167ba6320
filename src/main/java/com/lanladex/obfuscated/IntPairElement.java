/*
 * Carries two ints as a message; process casts its argument to SizeListener and passes first then
 * second to onResize, so any other argument type throws ClassCastException.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class IntPairElement extends SequencedMessage {
	private int first;
	private int second;

	public IntPairElement(int first, int second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void process(Object o) {
		((SizeListener) o).onResize(this.first, this.second);
	}

	@Override
	public byte getType() {
		return 1;
	}

	/**
	 * Reads the two ints in the same order toBytes writes them.
	 */
	public IntPairElement(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		this.first = BinaryCodec.readIntPlain(buffer);
		this.second = BinaryCodec.readIntPlain(buffer);

	}

	@Override
	public void toBytes(ByteBuffer outBuffer) {
		// Superclass data goes ahead of the two ints, which matches the reading constructor
		// calling super(buffer) before it reads them.
		super.toBytes(outBuffer);
		assert outBuffer != null;
		BinaryCodec.writeInt(this.first, outBuffer);
		BinaryCodec.writeInt(this.second, outBuffer);
	}

	@Override
	public String toString() {
		String str = super.toString();
		str += "\t\tint0: " + this.first + "\n";
		str += "\t\tint1: " + this.second + "\n";
		return str;
	}

}
