/*
 * Describes a half-open span [start, end) of file offsets, optionally carrying the bytes to write
 * there. Spans can write their data or read file bytes through a RandomAccessFile, be cut short,
 * merged with overlapping or touching spans, or have a region removed with split. Constructors and
 * merge assert end > start.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class ByteRange implements Cloneable {

	private long start;
	private long end;
	private byte[] data;

	public ByteRange(long start, long end) {
		assert end > start;
		this.start = start;
		this.end = end;
	}

	public ByteRange(long start, long end, byte[] data) {
		assert end > start;
		this.start = start;
		this.end = end;
		this.data = data;
	}

	public long size() {
		return end - start;
	}

	public void writeData(RandomAccessFile rw) throws IOException {
		assert data != null;
		rw.seek(start);
		rw.write(data);
	}

	public int copyOut(long offset, byte[] dst, int pos, int size) {
		assert offset >= start;
		assert offset < end;
		// Clamps to the bytes left in the span: span [100, 200), offset 150, size 80 copies 50
		// bytes.
		size = Math.min(size, (int) (end - offset));
		System.arraycopy(data, (int) (offset - start), dst, pos, size);
		return size;
	}

	@SneakyThrows
	public int readAt(RandomAccessFile rw, long offset, byte[] dst, int pos, int size) {
		assert offset >= start;
		assert offset < end;
		// Same clamp as copyOut; RandomAccessFile.read may return fewer bytes, or -1 at end of
		// file, and that count is returned as is.
		size = (int) Math.min((long) size, end - offset);
		
		rw.seek(offset);
		return rw.read(dst, pos, size);
	}

	/**
	 * Returns true when the whole span lies at or past newSize, so the caller can drop it;
	 * otherwise end is cut back, e.g. [100, 200) at 150 becomes [100, 150) and returns false.
	 */
	public boolean truncate(long newSize) {
		if (start >= newSize)
			return true;
		if (end > newSize) {
			end = newSize;
			assert end > start;
		}
		return false;
	}

	/**
	 * Example with [100, 200): offset 40 gives 60, offset 150 gives 0, offset 200 or more gives
	 * Long.MAX_VALUE.
	 */
	public long gapBefore(long offset) {
		if (start > offset)
			return start - offset;
		if (end <= offset)
			return Long.MAX_VALUE;
		return 0;
	}

	/**
	 * Offsets at or past end are not checked and give zero or a negative count.
	 */
	long remainingFrom(long offset) {
		if (offset >= start)
			return end - offset;
		return -1;
	}

	/**
	 * The comparisons are strict, so touching spans merge too: [0, 10) and [10, 20) become [0,
	 * 20). The data field is left as it is.
	 */
	boolean merge(ByteRange next) {
		if (start > next.end)
			return false;
		if (end < next.start)
			return false;
		start = Math.min(start, next.start);
		end = Math.max(end, next.end);
		assert end > start;
		return true;
	}

	public long getEnd() {
		return end;
	}

	public long getStart() {
		return start;
	}

	// removes the given region; returns the part before it when the region lies in the middle
	public ByteRange split(long offset, int chunkSize) {
		assert data == null;
		assert remainingFrom(offset) >= chunkSize : remainingFrom(offset) + ", " + chunkSize;
		try {
			// Region at the front: start moves past it and nothing is returned.
			if (offset == start) {
				start += chunkSize;
				return null;
			}
			if (offset == end - chunkSize) {
				end -= chunkSize;
				return null;
			}
			// A middle region under 32 bytes is not removed; the span stays whole and null is
			// returned.
			if (chunkSize < 32) {
				return null;
			}
			// Example: [0, 100) with offset 40 and size 20 returns [0, 40) and leaves this span as
			// [60, 100).
			ByteRange before = new ByteRange(start, offset);
			start = offset + chunkSize;
			assert end > start;
			return before;
		}
		finally {
			// Equality is allowed because removing a region covering the whole span at its front
			// leaves start equal to end.
			assert end >= start;
		}
	}

	public boolean sameRangeAs(ByteRange other) {
		if (other == null)
			return false;
		return other.start == this.start && other.end == this.end;
	}

	/**
	 * True only when both spans have equal bounds and the file bytes read over that span equal the
	 * other span's data.
	 */
	public boolean matchesData(RandomAccessFile dstFile, ByteRange other) {
		if (!sameRangeAs(other))
			return false;
		assert other.data != null;
		byte[] buf = new byte[(int) (end - start)];
		readAt(dstFile, start, buf, 0, buf.length);
		return ArrayUtils.equals(buf, other.data);
	}

}
