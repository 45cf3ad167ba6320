package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * A path of the operating system that does not lie on the drive of the file system integration.
 */
public class FileDropException extends IOException {

	private static final long serialVersionUID = 1L;

	public FileDropException(String path) {
		super(path);
	}
}
