/*
 * A tagged record with type code 85 that adds no fields of its own; both constructors and
 * serialization defer to the base record.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ThreadDump extends TaggedRecord2 {

	public ThreadDump() {
	}

	@Override
	public byte getType() {
		return 85;
	}

	public ThreadDump(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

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
