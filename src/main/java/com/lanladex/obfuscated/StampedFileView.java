package com.lanladex.obfuscated;

/**
 * A view of the content of one file revision: its length, the revision it belongs to (the stamp)
 * and the byte ranges of it held locally, in the index. Reads serve only the locally held ranges.
 */
public class StampedFileView {

	protected long fileLength;
	/** The revision's time, which FileContent.getBlockSize gives a saved file as its modification time. */
	private final long baseOffset;
	private final int stamp;
	protected ByteRangeList index;

	/**
	 * size is the file's whole size, which the view does not keep; lastModified is the time of the
	 * revision.
	 */
	public StampedFileView(long fileLength, long size, long lastModified, int stamp, DataSegment... blocks) {
		this.fileLength = fileLength;
		this.baseOffset = lastModified;
		this.stamp = stamp;
		this.index = new ByteRangeList(blocks);
	}

	protected StampedFileView(long fileLength, long baseOffset, int stamp, ByteRangeList index) {
		this.fileLength = fileLength;
		this.baseOffset = baseOffset;
		this.stamp = stamp;
		this.index = index;
	}

	public long getFileLength() {
		return fileLength;
	}

	public long getBaseOffset() {
		return baseOffset;
	}

	public int getStamp() {
		return stamp;
	}

	/**
	 * The distance from offset to the next locally held byte: 0 when offset is held, -1 when no
	 * held range follows.
	 */
	public long findNextOffset(long offset) {
		long gap = index.gapLengthAt(offset);
		return gap == Long.MAX_VALUE ? -1 : gap;
	}

	/**
	 * How many bytes of the held range at offset are left from offset on; 0 when it is not held.
	 */
	public long getRemainingLength(long offset) {
		ByteRange range = index.findRangeAt(offset);
		return range == null ? 0 : range.remainingFrom(offset);
	}

	/**
	 * The end of the last held range, 0 when none is held.
	 */
	public long getIndexEnd() {
		return index.maxEnd();
	}

	/**
	 * Reads held bytes at offset, at most up to the end of the range holding it; returns 0 when
	 * offset is not held.
	 */
	public int read(long offset, byte[] buf, int bufOffset, int length) {
		ByteRange range = index.findRangeAt(offset);
		if (range == null) {
			return 0;
		}
		return readFrom(offset, buf, bufOffset, length, range);
	}

	/**
	 * Reads from the data the range carries.
	 */
	protected int readFrom(long rangeOffset, byte[] buf, int bufOffset, int length, ByteRange currentRange) {
		return currentRange.copyOut(rangeOffset, buf, bufOffset, length);
	}

	@Override
	public String toString() {
		return "file view: length " + fileLength + ", stamp " + stamp + ", modified " + baseOffset;
	}
}
