package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Stores the entries of a LocalFileCache (LocalFile2) in its map database: their toBytes form,
 * read back through LocalFile2.create for that cache.
 */
class MessageSerializer2 implements ByteSerializer {

	private final LocalFileCache store;

	MessageSerializer2(LocalFileCache store) {
		this.store = store;
	}

	public LocalFile2 fromBytes(byte[] data, int offset) {
		return LocalFile2.create(store, ByteBuffer.wrap(data, offset, data.length - offset));
	}

	/**
	 * An entry's size depends on its paths and block map, so the buffer grows until it fits.
	 */
	public byte[] toBytes(Object o) {
		LocalFile2 entry = (LocalFile2) o;
		int size = 1024;
		while (true) {
			ByteBuffer buffer = ByteBuffer.allocate(size);
			try {
				entry.toBytes(buffer);
			} catch (BufferOverflowException e) {
				size *= 4;
				continue;
			}
			buffer.flip();
			byte[] result = new byte[buffer.remaining()];
			buffer.get(result);
			return result;
		}
	}
}
