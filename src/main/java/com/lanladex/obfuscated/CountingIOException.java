package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * An I/O failure during a copy, carrying the number of bytes copied before it happened.
 */
public class CountingIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private final long count;

	public CountingIOException(long count, IOException cause) {
		super(cause);
		this.count = count;
	}

	/**
	 * Number of bytes copied before the failure.
	 */
	public long getCount() {
		return count;
	}
}
