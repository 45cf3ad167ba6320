package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A length-prefixed byte array. The length is written as a packed int.
 */
public class ByteBlock {

	private byte[] data;
	private int offset = 0;
	private int length;

	public ByteBlock(ByteBuffer buffer) {
		this.length = BinaryCodec.readPackedInt(buffer);
		// Rejects a negative length or one larger than the bytes left, before allocating the
		// array. For example, a length of 10 with 4 bytes remaining throws.
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		this.data = new byte[length];
		buffer.get(this.data);
	}

	public void toBytes(ByteBuffer buffer) {
		BinaryCodec.writePackedInt(length, buffer);
		buffer.put(data, offset, length);
	}

	public static ByteBlock fromBuffer(ByteBuffer data) {
			return new ByteBlock(data);
	}
	
	/**
	 * @return only when data array is ok (no offset and data.length == length) then new ByteBuffer can be created
	 */
	public ByteBuffer getData() {
		assert(offset == 0 && length == data.length);
		return ByteBuffer.wrap(data);
	}

}
