/*
 * Operations on blocks addressed by PartialKey: writing an array of buffers at a start offset,
 * truncating at a position, removing, flushing, testing presence, and reading a whole DataSource
 * or a byte range. It also reports occupation, capacity, free room and the last error.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.PartialPutException;

public interface BlockStore {
	public void truncate(PartialKey key,int pos) throws DatabaseClosedDatabaseException;
	/**
	 * Put and remove can also throw PartialPutException, beyond the closed-database exception
	 * shared by most methods.
	 */
	public int put(PartialKey key,int startOffset,ByteBuffer[] data) throws DatabaseClosedDatabaseException, PartialPutException;
	public void remove(PartialKey key) throws DatabaseClosedDatabaseException, PartialPutException;
	public void flush(PartialKey key) throws DatabaseClosedDatabaseException;
	public boolean contains(PartialKey key) throws DatabaseClosedDatabaseException;
	public DataSource get(PartialKey key) throws DatabaseClosedDatabaseException;
	public byte[] readRange(PartialKey key, int off, int len);
	public long getOccupation();
	public long getCapacity();
	public boolean hasRoom();
	public Exception getLastError();
}
