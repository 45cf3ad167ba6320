/*
 * Stands in for a data file that must no longer be used. Every visit, read or request for an
 * appendable view throws DataFileAbandonedException with the trace captured at construction, while
 * discard, rename and close do nothing.
 */
package com.lanladex.obfuscated;

import java.io.File;

import quickbase.internal.files.DataFileAbandonedException;

public class AbandonedDataFile extends DataFile {
	/**
	 * Captured when the file is marked abandoned, so each access error shows where that happened.
	 */
	private Exception	creationTrace	= new Exception();

	public AbandonedDataFile(File dataFile) {
		super(dataFile);
	}

	@Override
	public AbandonedDataFile discard() {
		// Discarding again returns the same object, so the file stays abandoned and repeat calls
		// are harmless.
		return this;
	}

	@Override
	public boolean visit(DatabaseErrorHandler errorHandler, long base, long offset, RecordVisitor callback) throws DataFileAbandonedException {
		throw new DataFileAbandonedException(file, creationTrace);
	}

	@Override
	public Record read(long offset) throws DataFileAbandonedException {
		throw new DataFileAbandonedException(file, creationTrace);
	}

	@Override
	public AppendOnlyDataFile asAppendable() throws DataFileAbandonedException {
		throw new DataFileAbandonedException(file, creationTrace);
	}

	@Override
	public void rename(String name) {}

	@Override
	public void close() {}
}
