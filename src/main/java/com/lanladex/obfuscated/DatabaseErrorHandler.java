package com.lanladex.obfuscated;

import quickbase.exception.ClearDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.SerializationDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

/**
 * Receives the errors a database meets while reading its files, and decides how to go on.
 */
public interface DatabaseErrorHandler {

	void handleInvalidData(InvalidDataDatabaseException exception);

	/**
	 * Called when the data at dataFilePos cannot be read; returns the position to continue
	 * reading from.
	 */
	long recoverInvalidData(long dataFilePos, long dataFileSize, InvalidDataDatabaseException exception);

	void handleAbandonedFile(DataFileAbandonedException exception);

	/**
	 * May throw ClearDatabaseException to have the whole database cleared.
	 */
	void handleSerializationError(SerializationDatabaseException exception) throws ClearDatabaseException;
}
