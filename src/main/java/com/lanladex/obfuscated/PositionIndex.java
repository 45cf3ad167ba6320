/*
 * Keeps a persistent map from int keys to long byte positions in a ".pindex" file, plus a header
 * with a size field. The constructor opens the map and reads its header; if that read fails the
 * map is cleared, and a zero size triggers a rebuild from an IndexFileReader over the same base
 * name, whose file is then deleted. setEntryFlag stores a new size and saves the header. I/O
 * errors are rethrown as BasicFileOperationDatabaseException naming the file.
 */
package com.lanladex.obfuscated;

import gnu.trove.PersistentTIntLongHashMap;
import gnu.trove.TIntProcedure;

import java.io.File;
import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * An index of the byte positions of entries. 
 */
public class PositionIndex implements IndexFile {

	private PersistentTIntLongHashMap index;
	private IndexHeader header;
	private File file;

	/**
	 * Create the position index for the given file.
	 * It automatically rebuilds the index if necessary.
	 */
	public PositionIndex(File baseDir, String name, int tableSize) {
		try {
			file = new File(baseDir, name + ".pindex");
			index = new PersistentTIntLongHashMap(file, tableSize);
			try {
				header = new IndexHeader(index.getHeader());
			} catch (IOException ex) {
				// there was some error with the index file. Clear and rebuild.
				clear();
			}
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
		// if we find no size, we assume something is wrong with the index, and rebuild it:
		if (header.size == 0) {
			// This check also runs after a successful open, so any index whose stored size is zero
			// gets rebuilt.
			rebuildFromFile(baseDir, name);
		}
	}
	public void clear() {
		try {
			header = new IndexHeader();
			index.clear();
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
	
	/**
	 * Rebuild the index for the given file.
	 */
	private void rebuildFromFile(File baseDir, String name) {
		IndexFileReader reader = new IndexFileReader(baseDir, name);
		if (reader.getSize() > 0) {
			// The visitor cannot throw through visitIndex, so it stores a failure in this one-slot
			// array and it is rethrown once the visit ends.
			final BasicFileOperationDatabaseException[] visitorException = new BasicFileOperationDatabaseException[1];
			reader.visitIndex(new IndexRebuildVisitor(this, reader, visitorException));
			if (visitorException[0] != null) {
				throw visitorException[0];
			}
			// The reader's header is adopted only when it had entries; otherwise the current
			// header stays.
			header = reader.getHeader();
		}
		reader.deleteFile();
	}
	
	@Override
	public IndexHeader getHeader() {
		return header;
	}
	@Override
	public long getPosition(int key) {
		try {
			// A missing key yields -1, which cannot clash with a stored position because
			// setPosition asserts positions are non-negative.
			if (!index.contains(key)) {
				return -1;
			}
			return index.get(key);
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
	@Override
	public void setPosition(int key, long position) {
		try {
			assert position >= 0;
			index.put(key, position);
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
	@Override
	public void setEntryFlag(long size, boolean sync) {
		try {
			header.size = size;
			index.save(header.toBytes(), sync);
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
	@Override
	public void rename(String name) throws BasicFileOperationDatabaseException {
		try {
			index.rename(name + ".pindex");
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
	@Override
	public void deleteFile() {
		try {
			index.deleteFile();
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
	@Override
	public void visitIndex(TIntProcedure procedure) throws BasicFileOperationDatabaseException {
		try {
			index.forEach(procedure);
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
}
