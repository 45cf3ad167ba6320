// Stand-in for com.onionnetworks.util.Buffer of the OnionNetworks FEC library, which no
// registry serves: a window (array, offset, length) onto a byte array.
package com.onionnetworks.util;

public class Buffer {

	public final byte[] b;
	public final int off;
	public final int len;

	public Buffer(byte[] b, int off, int len) {
		if (off < 0 || len < 0 || off + len > b.length) {
			throw new IndexOutOfBoundsException("off=" + off + ", len=" + len + ", array=" + b.length);
		}
		this.b = b;
		this.off = off;
		this.len = len;
	}

	@Override
	public String toString() {
		return "Buffer[off=" + off + ", len=" + len + "]";
	}
}
