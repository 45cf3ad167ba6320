/*
 * Collects written bytes in a list of byte-array chunks, so growing never copies bytes already
 * written; toByteArray joins the chunks into one array of exactly count bytes. write copies into
 * currentBuffer and, when it fills, calls allocateBuffer, which moves to a chunk already in the
 * list after the current one or appends a new chunk. bufferStart is the total offset of
 * currentBuffer's first byte, so count - bufferStart is the next free position in it. Writing and
 * toByteArray synchronize on the stream.
 */
package com.lanladex.obfuscated;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChunkedByteArrayStream extends OutputStream {
	private List buffers = new ArrayList();
	private byte[] currentBuffer;
	private int bufferStart;
	private int count;
	private int bufferIndex;

	public ChunkedByteArrayStream() {
		this(1024);
	}

	public ChunkedByteArrayStream(int size) {
		if (size < 0) {
			throw new IllegalArgumentException("Negative initial size: " + size);
		}
		allocateBuffer(size);
	}

	private byte[] getBuffer(int i) {
		return (byte[]) buffers.get(i);
	}

	private void allocateBuffer(int size) {
		if (bufferIndex < buffers.size() - 1) {
			bufferStart += currentBuffer.length;
			bufferIndex++;
			currentBuffer = getBuffer(bufferIndex);
		} else {
			if (currentBuffer == null) {
				bufferStart = 0;
			} else {
				// The new chunk is at least double the current one, or big enough for every byte
				// from bufferStart to the target count: with a 1024-byte first chunk and a
				// 3000-byte write at count 0, it becomes max(2048, 3000) = 3000, which holds the
				// 1976 bytes still left.
				size = Math.max(currentBuffer.length << 1, size - bufferStart);
				bufferStart += currentBuffer.length;
			}
			bufferIndex++;
			currentBuffer = new byte[size];
			buffers.add(currentBuffer);
		}
	}

	public synchronized void write(byte[] b, int off, int len) {
		if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}
		int newcount = count + len;
		int remaining = len;
		int inBufferPos = count - bufferStart;
		while (remaining > 0) {
			int part = Math.min(remaining, currentBuffer.length - inBufferPos);
			System.arraycopy(b, off + len - remaining, currentBuffer, inBufferPos, part);
			remaining -= part;
			if (remaining > 0) {
				allocateBuffer(newcount);
				inBufferPos = 0;
			}
		}
		count = newcount;
	}

	public synchronized void write(int b) {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void close() {}

	public synchronized byte[] toByteArray() {
		int remaining = count;
		int pos = 0;
		byte[] newbuf = new byte[count];
		for (int i = 0; i < buffers.size(); i++) {
			byte[] buf = getBuffer(i);
			int c = Math.min(buf.length, remaining);
			System.arraycopy(buf, 0, newbuf, pos, c);
			pos += c;
			remaining -= c;
			if (remaining == 0) {
				break;
			}
		}
		return newbuf;
	}

	public String toString() {
		return new String(toByteArray());
	}

}
