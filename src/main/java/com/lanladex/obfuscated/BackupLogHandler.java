package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * Writes a backup logger's records to its debug file, appending to what the file holds. The file
 * name is kept so that a second handler for the same file is not attached.
 */
class BackupLogHandler extends FileHandler {

	final String handlerName;

	BackupLogHandler(String fileName) throws IOException {
		super(fileName, true);
		this.handlerName = fileName;
	}
}
