package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;

import java.io.IOException;

/**
 * A write failed because the local cache is full.
 */
public class CacheFullIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public CacheFullIOException(CacheFullException cause) {
		super(cause);
	}
}
