package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Writes a message into a buffer in the form the connection sends.
 */
public interface MessageEncoder {

	void encode(ByteSerializable message, ByteBuffer buffer);
}
