/*
 * A FileInfo record that also carries a file name, built from the same six values.
 */
package com.lanladex.cbfs;

public class DirectoryEntry extends FileInfo {

	private String fileName;

	public DirectoryEntry(String fileName, long creationFileTime,
			long lastAccessFileTime, long lastWriteFileTime,
			long endOfFile, long allocationSize,
			int fileAttributes) {
		super(creationFileTime, lastAccessFileTime, lastWriteFileTime,
				endOfFile, allocationSize, fileAttributes);
		
		// The name is stored as given, with no null or path check.
		this.fileName=fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
