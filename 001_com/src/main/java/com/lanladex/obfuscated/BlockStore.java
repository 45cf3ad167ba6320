package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.PartialPutException;

public interface BlockStore {
	public void truncate(PartialKey key,int pos) throws DatabaseClosedDatabaseException;
	public int put(PartialKey key,int startOffset,ByteBuffer[] data) throws DatabaseClosedDatabaseException, PartialPutException;
	public void remove(PartialKey key) throws DatabaseClosedDatabaseException, PartialPutException;
	public void flush(PartialKey key) throws DatabaseClosedDatabaseException;
}
