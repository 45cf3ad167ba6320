/*
 * Holds a copy of the bytes in one start-to-end range, filled either by reading a PatchFile or
 * from a buffer. The buffer layout is a version byte of 1, then start and end as longs, then end
 * minus start data bytes. toBytes writes the same layout, so fromBuffer can read it back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DataSegment implements Cloneable {

	private long start;
	private long end;
	private byte[] data;

	public DataSegment(ByteRange range, PatchFile patchFile) {
		this.start = range.getStart();
		this.end = range.getEnd();
		// The range length is cast to int, so it must fit in an int.
		this.data = new byte[(int) (end - start)];
		patchFile.read(start, data, 0, data.length);
	}

	public DataSegment(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 1;
		start = buffer.getLong();
		end = buffer.getLong();
		long length = end - start;
		// A negative length, or one longer than the remaining bytes, fails before the array is
		// allocated.
		if (end < start || length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		data = new byte[(int) length];
		buffer.get(data);
	}

	public ByteRange toSegment() {
		return new ByteRange(start, end, data);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		buffer.putLong(start);
		buffer.putLong(end);
		buffer.put(data);
	}

	public static DataSegment fromBuffer(ByteBuffer buffer) {
		return new DataSegment(buffer);
	}

	@Override
	public DataSegment clone() {
		try {
			return (DataSegment) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

}
