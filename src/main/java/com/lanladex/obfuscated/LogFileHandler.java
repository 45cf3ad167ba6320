/*
 * java.util.logging FileHandler that keeps the file name pattern it was opened with.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.logging.FileHandler;

class LogFileHandler extends FileHandler
{
	public LogFileHandler(final String pattern) throws IOException
	{
		super(pattern);
		this.fileName = pattern;
	}

	final String fileName;
}
