package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Writes an int as four bytes and reads it back boxed, for fields read through a generic helper.
 */
final class IntSerializer {

	private IntSerializer() {
	}

	static Integer read(ByteBuffer buffer) {
		return BinaryCodec.readInt(buffer);
	}

	static void write(int value, ByteBuffer buffer) {
		BinaryCodec.writeInt(value, buffer);
	}
}
