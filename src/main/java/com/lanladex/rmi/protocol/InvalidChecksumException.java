/*
 * IOException whose message combines the buffer's toString with a codec description of its
 * contents.
 */
package com.lanladex.rmi.protocol;

import com.lanladex.obfuscated.BinaryCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

public class InvalidChecksumException extends IOException {
	public InvalidChecksumException(ByteBuffer b) {
		super("Invalid checksum in " + b + ", " + BinaryCodec.describeBufferDefault(b));
	}
}
