/*
 * Wraps RandomAccessFile with a read-ahead buffer. Reads fill the buffer from the underlying file
 * and serve bytes from it, so the underlying pointer runs ahead of the logical position by the
 * unread part of the buffer. getFilePointer and seek translate between the two positions. Every
 * write first rewinds the underlying pointer to the logical position and drops the buffer, so
 * written bytes land where the caller expects. bufferPos and bufferLimit are both -1 when nothing
 * is buffered.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {

	private final byte[] buffer;
	private int bufferPos = -1;
	private int bufferLimit = -1;

	public BufferedRandomAccessFile(File name, String mode) throws FileNotFoundException {
		this(name, mode, 8192);
	}

	public BufferedRandomAccessFile(File name, String mode, int bufferSize) throws FileNotFoundException {
		super(name, mode);
		this.buffer = new byte[bufferSize];
	}

	@Override
	public int read() throws IOException {
		fillBuffer();
		return bufferPos >= bufferLimit ? -1 : buffer[bufferPos++] & 0xFF;
	}

	/**
	 * Refills only when the buffer is unused or used up, looping until it is full or the file
	 * ends. At end of file with nothing read, bufferLimit becomes 0, so bufferPos >= bufferLimit
	 * and callers report -1.
	 */
	private void fillBuffer() throws IOException {
		if (bufferPos < 0 || bufferPos >= bufferLimit) {
			int pos = 0;
			int read = buffer.length;
			while (read > 0) {
				int readNow = super.read(buffer, pos, read);
				if (readNow < 0) {
					break;
				}
				read -= readNow;
				pos += readNow;
			}
			bufferPos = 0;
			bufferLimit = pos;
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		fillBuffer();
		if (bufferPos >= bufferLimit) {
			return -1;
		}
		// Never copies more than is left in the buffer, so a call may return fewer than len bytes
		// even before end of file.
		int readNow = Math.min(len, bufferLimit - bufferPos);
		System.arraycopy(buffer, bufferPos, b, off, readNow);
		bufferPos += readNow;
		return readNow;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public void write(int b) throws IOException {
		discardBuffer();
		super.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		discardBuffer();
		super.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		discardBuffer();
		super.write(b, off, len);
	}

	private void discardBuffer() throws IOException {
		if (bufferPos >= 0) {
			// getFilePointer here is this class's own version, which subtracts the unread bytes,
			// so the underlying pointer moves back to the logical position.
			super.seek(getFilePointer());
			invalidateBuffer();
		}
	}

	@Override
	public long getFilePointer() throws IOException {
		long filePointer = super.getFilePointer();
		if (hasBuffered()) {
			// Example: 8192 bytes buffered, underlying pointer at 8192, bufferPos 100 gives a
			// logical position of 8192 - (8192 - 100) = 100.
			return filePointer - (bufferLimit - bufferPos);
		}
		return filePointer;
	}

	@Override
	public void seek(long pos) throws IOException {
		long filePointer = super.getFilePointer();
		// A target inside the buffered window [filePointer - bufferLimit, filePointer) only moves
		// bufferPos. Any other target drops the buffer and seeks the file.
		if (hasBuffered() && pos >= filePointer - bufferLimit && pos < filePointer) {
			bufferPos = (int) (pos - (filePointer - bufferLimit));
		} else {
			invalidateBuffer();
			super.seek(pos);
		}
	}

	private boolean hasBuffered() {
		return bufferPos >= 0 && bufferLimit >= 0;
	}

	private void invalidateBuffer() {
		bufferPos = -1;
		bufferLimit = -1;
	}
}
