/*
 * Writes a '0' byte, then the address, into an eight-byte buffer flipped for reading.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ByteBufferEncoder {

	public static ByteBuffer encode(SimpleAddress address) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.put((byte) '0');
		address.toBytes(buffer);
		buffer.flip();
		return buffer;
	}
}
