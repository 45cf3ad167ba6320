package com.lanladex.obfuscated;

import gnu.trove.TIntLongHashMap;
import gnu.trove.TIntProcedure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * Index of entry positions held in memory and stored whole in the ".index" file: the header, the
 * number of entries, then each int key with its long position. The file is written when the entry
 * flag is set. A file that cannot be read gives an empty index.
 */
public class IndexFileReader implements IndexFile {

	private File file;
	private final TIntLongHashMap index = new TIntLongHashMap();
	private IndexHeader header = new IndexHeader();

	public IndexFileReader(File baseDir, String name) {
		file = new File(baseDir, name + ".index");
		if (file.exists()) {
			try {
				load();
			} catch (IOException e) {
				clear();
			}
		}
	}

	private void load() throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			header = new IndexHeader(in);
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int key = in.readInt();
				long position = in.readLong();
				index.put(key, position);
			}
		} finally {
			in.close();
		}
	}

	private void save() {
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				header.write(out);
				out.writeInt(index.size());
				IOException[] errors = new IOException[1];
				index.forEachEntry(new StreamWriterProcedure(this, out, errors));
				if (errors[0] != null) {
					throw errors[0];
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}

	/**
	 * The number of entries in the index.
	 */
	public int getSize() {
		return index.size();
	}

	public IndexHeader getHeader() {
		return header;
	}

	/**
	 * -1 for a key that is not in the index.
	 */
	public long getPosition(int key) {
		return index.containsKey(key) ? index.get(key) : -1;
	}

	public void setPosition(int key, long position) {
		index.put(key, position);
	}

	/**
	 * Records the size in the header and writes the whole index to its file.
	 */
	public void setEntryFlag(long size, boolean sync) {
		header.size = size;
		save();
	}

	public void rename(String name) throws BasicFileOperationDatabaseException {
		File target = new File(file.getParentFile(), name + ".index");
		if (file.exists() && !file.renameTo(target)) {
			throw new BasicFileOperationDatabaseException("could not rename to " + target, file);
		}
		file = target;
	}

	public void deleteFile() {
		if (file.exists() && !file.delete()) {
			throw new BasicFileOperationDatabaseException("could not delete", file);
		}
	}

	public void visitIndex(TIntProcedure procedure) throws BasicFileOperationDatabaseException {
		index.forEachKey(procedure);
	}

	public void clear() {
		header = new IndexHeader();
		index.clear();
	}
}
