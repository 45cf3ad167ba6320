package com.lanladex.obfuscated;

import java.io.File;

/**
 * One change below a watched folder: its kind and the file concerned (the watched folder itself
 * for an overflow or a removed watch).
 */
public class FileEvent {
	private final FileChangeType type;
	private final File file;

	public FileEvent(FileChangeType type, File file) {
		this.type = type;
		this.file = file;
	}

	public FileChangeType getType() {
		return type;
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		return type + " " + file;
	}
}
