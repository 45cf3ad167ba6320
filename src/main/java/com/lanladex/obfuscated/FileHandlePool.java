/*
 * Limits how many LazyRandomAccessFile handles are tracked as open to 32. open creates a handle
 * bound to this pool. Handles passed to register are kept in insertion order, and unregister drops
 * one without closing it.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * Simple class for managing a pool of open file handles.
 * 
 */
public class FileHandlePool {
	
	private final LinkedHashSet openHandles = new LinkedHashSet();
	
	public LazyRandomAccessFile open(File file)
		throws BasicFileOperationDatabaseException 
	{
		try {
			return new LazyRandomAccessFile(file, this);
		} 
		catch (IOException e) {
			throw new BasicFileOperationDatabaseException("Could not open file "+file, e, file);
		}
	}

	private void evictExcess() {
		while( openHandles.size() > 32) {
			// Only the first element is taken, which is the oldest in insertion order. It is
			// closed, and the loop breaks back to the size check, so handles are evicted one at a
			// time until 32 remain.
			for( Iterator it = openHandles.iterator(); it.hasNext(); ) {
				LazyRandomAccessFile handle = (LazyRandomAccessFile) it.next();
				it.remove();
				try {
					handle.close();
				} 
				catch (IOException e) {
					// ignore
				}
				break;
			}
		}
	}

	void register(LazyRandomAccessFile file) {
		// Re-adding a handle that is already tracked does not change its place in a LinkedHashSet,
		// so it is not treated as newest.
		openHandles.add(file);
		evictExcess();
	}

	void unregister(LazyRandomAccessFile file) {
		openHandles.remove(file);
	}
	
}
