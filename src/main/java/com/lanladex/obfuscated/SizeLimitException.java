/*
 * Checked exception that stores a size and a limit, with no getters.
 */
package com.lanladex.obfuscated;

public class SizeLimitException extends Exception {

	private long size;

	private long limit;

	public SizeLimitException(long size, long limit) {
		this.size = size;
		this.limit = limit;
	}
}
