package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

/**
 * File system monitor: tells a handler of the changes below a folder until it is removed.
 */
public interface ItemWriter {

	/**
	 * Starts watching the folder and everything below it for the given kinds of change.
	 */
	void write(File folder, EnumSet<FileChangeType> changeTypes, FileChangeListener handler) throws IOException;

	/**
	 * Stops telling the handler of changes.
	 */
	void writeHeader(FileChangeListener handler);
}
