/*
 * Minimal view of a file-system entry: its path, folder and read-only flags, and modification
 * time.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public interface FileEntry {

	boolean isReadOnly() throws IOException;
	boolean isFolder() throws IOException;
	long getLastModified() throws IOException;
	NamePath getPath();

}
