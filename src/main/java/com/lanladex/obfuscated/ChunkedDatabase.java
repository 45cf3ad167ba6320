/*
 * Stores records in chunk files name0.db, name1.db and so on in one directory, and addresses them
 * as one byte range: address = chunk index × chunkSize + offset inside that chunk. Only the last
 * chunk takes appends; when it reaches chunkSize, a new chunk is added and the append is retried
 * there. A chunk file missing below the highest number becomes an abandoned placeholder, which
 * visits skip or report. Callers open, append and read by address, then close every chunk through
 * getFinalSize; compactInto and destroy discard chunks as they pass them.
 */
package com.lanladex.obfuscated;

import java.io.File;

import quickbase.exception.AbortVisitException;
import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.ClearDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;
import quickbase.internal.files.MaxFileLenReachedException;
import quickbase.internal.files.MissingDataException;

public class ChunkedDatabase {

	private File directory;
	private DataFile[] chunks;
	private String name;
	private long closedSize;
	private long chunkSize;
	private final FileHandlePool pool;

	/**
	 * expectedSize bounds the last chunk; the constructor creates the directory if it is absent.
	 */
	public ChunkedDatabase(File directory, String name, long chunkSize, FileHandlePool pool, long expectedSize) throws MissingDataException {
		this.directory = directory;
		this.directory.mkdirs();
		this.name = name;
		this.chunkSize = chunkSize;
		this.pool = pool;

		File[] files = directory.listFiles(new ChunkFileFilter(this, name));
		// The chunk count is one more than the highest number found, so gaps still get a slot.
		int n = countChunkFiles(files, name);
		this.chunks = new DataFile[n];
		this.closedSize = 0;
		for (int i = 0; i < this.chunks.length; i++) {
			File file = new File(directory, name + i + ".db");
			if (i == this.chunks.length - 1) {
				// With chunkSize 100 and three chunks, expectedSize 250 gives the last chunk 50
				// and 150 gives 0. 350 gives 150, which is more than one chunk and throws.
				long effectiveChunkSize = expectedSize - i * chunkSize;
				if (effectiveChunkSize < 0) {
					effectiveChunkSize = 0;
				} else if (effectiveChunkSize > chunkSize) {
					throw new MissingDataException("" + effectiveChunkSize + ", " + chunkSize +", " + this.chunks.length);
				}
				this.chunks[i] = new AppendOnlyDataFile(file, pool, effectiveChunkSize);
			} else if (file.exists()) {
				this.chunks[i] = new DataFile(file, pool);
				this.closedSize += file.length();
			} else {
				// A missing non-last file keeps its index, so the addresses of later chunks stay
				// unchanged.
				this.chunks[i] = new AbandonedDataFile(file);
			}
		}
	}

	/**
	 * Returns the highest parsed number plus one, for example name0.db and name2.db give 3, and no
	 * match gives 1. A suffix that does not parse is ignored.
	 */
	private int countChunkFiles(File[] files, String name) {
		int n = 0;
		if (files != null) {
			for (File file : files) {
				String fileName = file.getName();
				String number = fileName.substring(name.length(), fileName.length() - ".db".length());
				try {
					n = Math.max(Integer.parseInt(number), n);
				} catch (NumberFormatException e) {
					// ignored
				}
			}
		}
		n++;
		return n;
	}

	public long getUsableSize() {
		// Closed chunks count at the full chunkSize, because addresses are computed that way
		// whatever their real length.
		try {
			// the last chunk counts with at most one chunk size
			return this.closedChunksSize() + Math.min(this.chunkSize, this.lastChunk().getSize());
		} catch (DataFileAbandonedException e) {
			// An abandoned last chunk adds nothing.
			return this.closedChunksSize();
		}
	}

	public long getSize() {
		try {
			// Unlike getUsableSize, this adds the real file lengths of the closed chunks.
			return this.closedSize + this.lastChunk().getSize();
		} catch (DataFileAbandonedException e) {
			return this.closedSize;
		}
	}

	private long closedChunksSize() {
		// The nominal space of every chunk before the last, abandoned ones included.
		return (this.chunks.length - 1) * this.chunkSize;
	}

	private AppendOnlyDataFile lastChunk() throws DataFileAbandonedException {
		return this.chunks[this.chunks.length - 1].asAppendable();
	}

	public void compactInto(DatabaseErrorHandler errorListener, RecordVisitor recordVisitor, ProgressListener3 progressMonitor)
			throws AbortVisitException, ClearDatabaseException {
		if (progressMonitor != null) {
			// The chunk count is reported first, then 1 for each chunk that finishes.
			progressMonitor.onProgress(this.chunks.length);
		}
		for (int i = 0; i < this.chunks.length; i++) {
			try {
				this.chunks[i].visit(errorListener, i * this.chunkSize, 0, recordVisitor);
				// A visited chunk is replaced by what discard returns, so it cannot be visited
				// twice.
				this.chunks[i] = this.chunks[i].discard();
				if (progressMonitor != null) {
					progressMonitor.onTotal(1);
				}
			} catch (DataFileAbandonedException e) {
				// abandoned chunks are skipped
			}
		}
	}

	/**
	 * Visits the records from the given address on. The address counts bytes
	 * across all chunks and is split into a chunk index and an offset inside
	 * that chunk. The first chunk is visited from that offset, all following
	 * chunks from their start, until a chunk visit returns false.
	 */
	public void visitFrom(DatabaseErrorHandler errorListener, long address, RecordVisitor recordVisitor)
			throws AbortVisitException, ClearDatabaseException {
		// With chunkSize 100, address 250 starts at chunk 2, offset 50; an index past the last
		// chunk visits nothing.
		long offset = address % this.chunkSize;
		int startChunkIndex = (int) (address / this.chunkSize);
		if (startChunkIndex < this.chunks.length) {
			boolean completed = true;
			for (int chunkIndex = startChunkIndex; completed && chunkIndex < this.chunks.length; chunkIndex++) {
				try {
					completed = this.chunks[chunkIndex].visit(errorListener, chunkIndex * this.chunkSize, offset, recordVisitor);
				} catch (DataFileAbandonedException e) {
					// completed keeps its earlier value, so the visit goes on with the next chunk.
					errorListener.handleAbandonedFile(e);
				}
				// Only the first chunk starts inside; later ones start at offset 0.
				offset = 0;
			}
		}
	}

	public long append(Record record) throws DataFileAbandonedException {
		AppendOnlyDataFile lastChunk = this.lastChunk();
		try {
			// appendData is limited to chunkSize and throws once the chunk is full.
			long adr = lastChunk.appendData(record, this.chunkSize);
			// With chunkSize 100 and two chunks, offset 30 in the last chunk gives address 130.
			return this.closedChunksSize() + adr;
		} catch (MaxFileLenReachedException e) {
			// The full chunk's real size moves into closedSize before the same record is retried
			// in the new chunk.
			this.addChunk(lastChunk.getSize());
			return this.append(record);
		}
	}

	private void addChunk(long size) {
		DataFile[] newChunks = new DataFile[this.chunks.length + 1];
		System.arraycopy(this.chunks, 0, newChunks, 0, this.chunks.length);
		// The new file is named after its array index, as the constructor expects.
		newChunks[this.chunks.length] = new AppendOnlyDataFile(new File(this.directory, this.name + this.chunks.length + ".db"), this.pool);
		this.closedSize += size;
		this.chunks = newChunks;
	}

	public Record readRecord(long address) throws BasicFileOperationDatabaseException, InvalidDataDatabaseException,
			DataFileAbandonedException {
		try {
			// An out-of-range index, including one from a negative address, becomes
			// InvalidDataDatabaseException.
			int chunkIndex = (int) (address / this.chunkSize);
			long offset = address % this.chunkSize;
			return this.chunks[chunkIndex].read(offset);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new InvalidDataDatabaseException(e);
		}
	}

	/**
	 * Closes every chunk before reporting the usable size.
	 */
	public long getFinalSize() {
		for (DataFile chunk : this.chunks) {
			chunk.close();
		}
		return this.getUsableSize();
	}

	public String getName() {
		return name;
	}

	public File getDirectory() {
		return directory;
	}

	public void rename(String name) throws BasicFileOperationDatabaseException {
		for (int i = 0; i < this.chunks.length; i++) {
			if (this.chunks[i] != null) {
				// Each chunk takes the new base name plus its index, which keeps the naming scheme
				// that the constructor parses.
				this.chunks[i].rename(name + i);
			}
		}
		this.name = name;
	}

	public void destroy() {
		for (int i = 0; i < this.chunks.length; i++) {
			// Every chunk is replaced by its discarded form and closedSize restarts at 0.
			this.chunks[i] = this.chunks[i].discard();
		}
		this.closedSize = 0;
	}

	public long getChunkSize() {
		return this.chunkSize;
	}

	public boolean hasMissingChunk() {
		for (DataFile chunk : this.chunks) {
			// In the constructor, abandoned placeholders stand for missing non-last chunk files.
			if (chunk instanceof AbandonedDataFile) {
				return true;
			}
		}
		return false;
	}

}
