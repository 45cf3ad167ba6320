package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Serializes Integer keys as four bytes, big-endian.
 */
public class HashSettings implements ByteSerializer {

	public byte[] toBytes(Object value) {
		return ByteBuffer.allocate(4).putInt(((Integer) value).intValue()).array();
	}

	public Object fromBytes(byte[] bytes, int offset) {
		return Integer.valueOf(ByteBuffer.wrap(bytes, offset, 4).getInt());
	}
}
