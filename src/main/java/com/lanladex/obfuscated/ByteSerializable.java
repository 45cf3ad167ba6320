/*
 * Lets an object write its own encoding into a caller-supplied ByteBuffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public interface ByteSerializable {
	void toBytes(final ByteBuffer buffer);
}
