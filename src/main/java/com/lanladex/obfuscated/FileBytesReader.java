/*
 * Reads a file's bytes from a fixed start offset through a 64 KiB window that is reloaded when a
 * request falls outside it. Offsets passed in count from that start, so size is the file length
 * minus the offset. close drops the file and the window, after which reads throw and delete may be
 * called.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileBytesReader implements ByteSource {

	private final static Logger log = LoggerFactory.getLogger(FileBytesReader.class);

	private final File file;
	private final int size;

	private final int offset;

	private RandomAccessFile accessFile;

	/**
	 * The window holds bytes [bufferOffset, bufferOffset + bufferLength) of the readable range.
	 */
	private byte[] buffer;
	private int bufferOffset = 0;
	private int bufferLength = 0;

	/**
	 * Creates a reader for the bytes of a file from the given offset on.
	 * 
	 * @param file
	 *            file with bytes to read from
	 * @param offset
	 *            offset in bytes
	 */
	public FileBytesReader(File file, int offset) throws FileNotFoundException {
		assert file.length() <= Integer.MAX_VALUE;
		this.file = file;
		this.offset = offset;
		this.size = (int) this.file.length() - offset;
		assert size > 0;
		this.accessFile = new RandomAccessFile(file, "r");
		this.buffer = new byte[65536];
	}

	/**
	 * Requests larger than the window cannot be served and are rejected.
	 */
	public ByteBuffer readBuffer(int offset, int length) throws IOException {
		if (length > 65536) {
			assert false;
			throw new IOException("length > buffer size: not supposed to be used like this");
		}
		byte[] currentBuffer = this.buffer;
		if (currentBuffer == null) {
			throw new IOException("closed");
		}
		// The window is reloaded only when the request is not wholly inside it.
		if ((offset < bufferOffset) || (offset + length > bufferOffset + bufferLength)) {
			// fill buffer
			fillBuffer(offset);
		}
		assert offset >= bufferOffset;
		assert offset + length <= bufferOffset + bufferLength;
		// The returned buffer wraps the shared array, so its bytes are overwritten by the next
		// reload and must be used before another read.
		return ByteBuffer.wrap(currentBuffer, offset - bufferOffset, length);
	}

	/**
	 * With file length 1000 and offset 100, size is 900, and address 850 loads 50 bytes from file
	 * position 950.
	 */
	private void fillBuffer(int address) throws IOException {
		RandomAccessFile currentFile = accessFile;
		byte[] currentBuffer = buffer;
		if (currentFile == null || currentBuffer == null) {
			throw new IOException("closed");
		}
		currentFile.seek(address + this.offset);
		this.bufferOffset = address;
		// Near the end the window shrinks to the bytes that remain.
		bufferLength = Math.min(65536, size - address);
		assert bufferLength > 0; // else request was larger than size
		currentFile.read(currentBuffer, 0, bufferLength);
	}

	public int getSize() {
		return this.size;
	}

	/**
	 * Nulling the fields makes later reads throw "closed" and makes a second close do nothing.
	 */
	public void close() throws IOException {
		RandomAccessFile currentFile = accessFile;
		if (currentFile != null) {
			accessFile = null;
			buffer = null;
			currentFile.close();
		}
	}

	public boolean delete() {
		assert accessFile == null;
		// Counts a file that is already gone as deleted; a failure is logged and returns false.
		boolean result = !file.exists() || file.delete();
		if (!result) {
			log.error("BytesFromFile: failed to delete " + file.getAbsolutePath());
		}
		return result;
	}

}
