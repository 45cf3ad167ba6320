/*
 * Holds a byte array that is written as a 4-byte length followed by the bytes. When nothing was
 * read, getData builds the array once through createData and caches it; the base createData
 * throws.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotImplementedExceptio2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LazyByteData {

	private byte[] data;

	public LazyByteData(){}
	
	/**
	 * Read data
	 * @param buffer
	 */
	public LazyByteData(ByteBuffer buffer){
		int length = buffer.getInt();
		// A negative length, or one beyond the remaining bytes, is rejected before the array is
		// allocated.
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		data = new byte[length];
		buffer.get(data);
	}
	
	/**
	 * writes data to buffer
	 * @param buffer
	 */
	public void toBytes(ByteBuffer buffer){
		byte[] data = getData();
		buffer.putInt(data.length);
		buffer.put(data);
	}

	public byte[] getData() {
		if (data == null){
			data = createData();
		}
		return data;
	}

	protected byte[] createData() {
		throw new NotImplementedExceptio2();
	}
	
	public static LazyByteData readFrom(ByteBuffer buffer){
		return new LazyByteData(buffer);
	}
	
	
}
