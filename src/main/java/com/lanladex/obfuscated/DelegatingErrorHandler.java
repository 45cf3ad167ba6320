/*
 * Database error handler that forwards every callback unchanged to the handler given at
 * construction. It returns that handler's recovery position and lets its exceptions pass through,
 * ClearDatabaseException included. The class is public and not final, so a subclass can override
 * single callbacks and keep the rest delegated.
 */
package com.lanladex.obfuscated;

import quickbase.exception.ClearDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.SerializationDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

public class DelegatingErrorHandler implements DatabaseErrorHandler {
	
	private DatabaseErrorHandler delegate;

	/**
	 * A null delegate is accepted here, but then every callback throws NullPointerException.
	 */
	public DelegatingErrorHandler(DatabaseErrorHandler delegate) {
		this.delegate = delegate;
	}

	public void handleInvalidData(InvalidDataDatabaseException exception) {
		delegate.handleInvalidData(exception);		
	}

	public long recoverInvalidData(long dataFilePos, long dataFileSize, InvalidDataDatabaseException exception) {
		return delegate.recoverInvalidData(dataFilePos, dataFileSize, exception);
	}

	public void handleAbandonedFile(DataFileAbandonedException exception) {
		delegate.handleAbandonedFile(exception);
	}

	public void handleSerializationError(SerializationDatabaseException exception) throws ClearDatabaseException {
		delegate.handleSerializationError(exception);
	}
}
