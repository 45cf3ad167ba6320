/*
 * A sequenced message of type 11 with no body of its own: it serializes only what the superclass
 * writes, and processing it calls onChanged on the processor, which must be a ChangeListener3.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AckMessage2 extends SequencedMessage {

	public AckMessage2() {
	}

	@Override
	public void process(final Object processor) {
		((ChangeListener3) processor).onChanged();
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	private static final byte TYPE = 11;

	public AckMessage2(final ByteBuffer in) {
		super(in);
		assert in != null;
	}

	@Override
	public void toBytes(final ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
	}

	@Override
	public String toString() {
		final String result;
		result = super.toString();
		return result;
	}
}
