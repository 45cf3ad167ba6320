package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * extends {@link FileEntry} with a {@link #setLastModified(long)} method
 */
public interface WritableContent extends FileEntry {

	/**
	 * The time is given in milliseconds.
	 */
	void setLastModified(long milistamp) throws IOException;

}
