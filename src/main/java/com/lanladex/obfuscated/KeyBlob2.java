package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Holds a raw key blob as a {@link ByteBuffer}; its size depends on the
 * leading type byte.
 */
public class KeyBlob2 {

	private ByteBuffer buffer;
	
	public KeyBlob2(ByteBuffer buffer) {
		super();
		// ensure the proper size when creating the new buffer.
		byte kind = buffer.get(buffer.position());
		// A blob with type byte 1 occupies 17 bytes; any other type occupies 33, type byte
		// included.
		int size = (kind == 1) ? 17 : 33;
		this.buffer = ByteBuffer.allocate(size);
		int oldLimit = buffer.limit();
		// The limit is narrowed so that put copies exactly size bytes and advances the source
		// position past the blob.
		buffer.limit(buffer.position() + size);
		this.buffer.put(buffer);
		this.buffer.flip();
		// Restore original limit
		buffer.limit(oldLimit);
	}
	
	public void toBytes(ByteBuffer out) {
		// the buffer was flipped, so the slice covers exactly the blob
		out.put(buffer.slice());
	}

	public static KeyBlob2 fromBuffer(ByteBuffer buffer) {
		return new KeyBlob2(buffer);
	}

}
