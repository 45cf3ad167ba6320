/*
 * An immutable record of file times, sizes and attribute bits. There are only getters, so the
 * values are fixed at construction.
 */
package com.lanladex.cbfs;

public class FileInfo {

	private long creationFileTime;

	private long lastAccessFileTime;

	private long lastWriteFileTime;

	private long endOfFile;

	private long allocationSize;

	/**
	 * This is a bit set. For example, (attrs & FileAttribute.DIRECTORY) != 0 marks a directory.
	 */
	private int fileAttributes;

	/**
	 * Values are stored as passed, with no range or order check. For example, allocationSize may
	 * be smaller than endOfFile.
	 */
	public FileInfo(long creationFileTime, long lastAccessFileTime,
			long lastWriteFileTime, long endOfFile,
			long allocationSize, int fileAttributes) {

		this.creationFileTime = creationFileTime;
		this.lastAccessFileTime = lastAccessFileTime;
		this.lastWriteFileTime = lastWriteFileTime;
		this.endOfFile = endOfFile;
		this.allocationSize = allocationSize;
		this.fileAttributes = fileAttributes;
	}

	public long getCreationFileTime() {
		return creationFileTime;
	}

	public long getLastAccessFileTime() {
		return lastAccessFileTime;
	}

	public long getLastWriteFileTime() {
		return lastWriteFileTime;
	}

	public long getEndOfFile() {
		return endOfFile;
	}

	public long getAllocationSize() {
		return allocationSize;
	}

	public int getFileAttributes() {
		return fileAttributes;
	}

}
