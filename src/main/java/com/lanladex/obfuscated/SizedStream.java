/*
 * Pairs an input stream with a length. The FileElement constructor opens a download stream over
 * that element's content, takes the length from its getSize, and passes on ItemEmptyException.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.io.InputStream;

public class SizedStream {
	private final InputStream input;
	private final long size;

	public SizedStream(final InputStream input, final long size) {
		this.input = input;
		this.size = size;
	}

	public SizedStream(final FileElement toSend) throws ItemEmptyException {
		this(new DownloadInputStream(FileContent.create(toSend, true), false), toSend.getSize());
	}

	public InputStream getInputStream() {
		return input;
	}
}
