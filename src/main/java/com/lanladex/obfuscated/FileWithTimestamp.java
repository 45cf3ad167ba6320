/*
 * Pairs a named file with a modification time fixed at construction, which lastModified then
 * reports.
 */
package com.lanladex.obfuscated;

import java.io.File;

public class FileWithTimestamp extends NamedFile {

	private long lastModified;

	public FileWithTimestamp(File file, String name, long lastModified) {
		super(file, name);
		this.lastModified = lastModified;
	}

	@Override
	public long lastModified() {
		return this.lastModified;
	}

}
