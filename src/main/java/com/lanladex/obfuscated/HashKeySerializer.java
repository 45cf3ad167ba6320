/*
 * Object serializer for HashKey values: it claims any HashKey instance, writes it with its own
 * toBytes and reads it back with HashKey.createFromData.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeySerializer implements ObjectSerializer {

	public boolean isSerializable(Object object) {
		return object instanceof HashKey;
	}

	public void serialize(Object object, ByteBuffer buffer) {
		((HashKey) object).toBytes(buffer);
	}

	public Object deserialize(ByteBuffer buffer) {
		return HashKey.createFromData(buffer);
	}
}
