package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * The first serializer GeneralSerializer tries (tag 0): strings, and null, which no other serializer
 * accepts, as a UTF-8 string with its length (-1 for null), so that text does not fall through to
 * Java serialization. The layout is our own.
 */
public class DefaultObjectSerializer implements ObjectSerializer {

	public boolean isSerializable(Object value) {
		return value == null || value instanceof String;
	}

	public void serialize(Object value, ByteBuffer buffer) {
		BinaryCodec.writeUtf8String((String) value, buffer);
	}

	public Object deserialize(ByteBuffer buffer) {
		return BinaryCodec.readUtf8String(buffer);
	}
}
