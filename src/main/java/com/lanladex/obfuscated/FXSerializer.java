/*
 * Converts between StoredValue objects and byte arrays. Reading wraps the array from the given
 * offset to its end, and writing delegates to the value's own toBytes.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FXSerializer implements ByteSerializer {
public FXSerializer() {
}

public StoredValue fromBytes(byte[] content, int offset) {
	return new StoredValue(ByteBuffer.wrap(content, offset, content.length-offset));
}

public byte[] serialize(StoredValue message) {
	return message.toBytes();
}

public byte[] toBytes(Object o) {
	// Any object that is not a StoredValue fails the cast with a ClassCastException.
	return serialize((StoredValue) o);
}
}
