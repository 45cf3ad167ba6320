package com.lanladex.obfuscated;

import java.io.File;

import quickbase.internal.files.DataFileAbandonedException;

public class AbandonedDataFile extends AbstractDataFile {
	/**
	 * Captured when the file is marked abandoned, so each access error shows where that happened.
	 */
	private Exception	creationTrace	= new Exception();

	public AbandonedDataFile(File dataFile) {
		super(dataFile);
	}

	@Override
	public AbandonedDataFile asAbandoned() {
		return this;
	}

	@Override
	public boolean scan(DatabaseErrorHandler errorHandler, long offset, long dataEof, RecordVisitor callback) throws DataFileAbandonedException {
		throw new DataFileAbandonedException(file, creationTrace);
	}

	@Override
	public Record getRecord(long offset) throws DataFileAbandonedException {
		throw new DataFileAbandonedException(file, creationTrace);
	}

	@Override
	public AppendOnlyDataFile getAppendOnly() throws DataFileAbandonedException {
		throw new DataFileAbandonedException(file, creationTrace);
	}

	@Override
	public void rename(String name) {}

	@Override
	public void close() {}
}
