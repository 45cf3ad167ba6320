// The content BundleContentMessage carries back to an ElementKeyBundle: the bundle's bytes as the server sent them. The byte layout (int length, then the bytes) is our own; read and write mirror each other.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BundleContent {

	private final byte[] data;

	public BundleContent(byte[] data) {
		assert data != null;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public static BundleContent read(ByteBuffer buffer) {
		int length = BinaryCodec.readIntPlain(buffer);
		// A length above the bytes left cannot be valid, so it fails before allocating.
		if (length < 0 || length > buffer.remaining()) {
			throw new java.nio.BufferUnderflowException();
		}
		byte[] data = new byte[length];
		buffer.get(data);
		return new BundleContent(data);
	}

	public void write(ByteBuffer buffer) {
		BinaryCodec.writeInt(data.length, buffer);
		buffer.put(data);
	}

	public String toString() {
		return "BundleContent (" + data.length + " bytes)";
	}
}
