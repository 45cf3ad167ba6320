/*
 * Implements a persistent key-value store on a ChunkedDatabase data file plus an index that maps a
 * key's hash to the position of the newest record for that hash. Every write appends a record that
 * links back to the previous head, and lookups walk that chain backwards until a key matches;
 * removal appends an EmptyBlock, which lookup reports as absent. Old records are dropped by
 * compaction, which rewrites the data into new files through a BufferedRecordWriter, on demand or
 * automatically. A DirectoryLock is held from construction until close, and after closeWith every
 * call that runs checkState throws the stored closed exception. At most catch sites a
 * ClearDatabaseException leads to clear, which deletes the files and reopens them empty.
 */
package com.lanladex.obfuscated;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.AbortVisitException;
import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.ClearDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.DatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.PartialPutException;
import quickbase.exception.SerializationDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;
import quickbase.internal.files.MissingDataException;

public class FileKeyValueStore implements KeyValueStore {

	private static final Logger log = LoggerFactory.getLogger(FileKeyValueStore.class);

	/**
	 * Set when the first over-deep chain walk is logged, so the error is logged at most once per
	 * store.
	 */
	private boolean warnedFreakingDeep;

	private DirectoryLock dirLock;

	protected IndexFile index;

	private ChunkedDatabase dataFile;

	private boolean autoCompact;

	/**
	 * Chooses the record format for complete values written by put.
	 */
	private boolean compatVersion;

	private final ByteSerializer keySerializer;

	private final ByteSerializer valueSerializer;

	private ObjectHasher hasher;

	/**
	 * Shared by the data files across reopen, clear and compaction.
	 */
	private final FileHandlePool handlePool;

	private DatabaseErrorHandler errorHandler;

	/**
	 * Null while open; closeWith sets it, and checkState rethrows it from then on.
	 */
	private DatabaseClosedDatabaseException exception;

	/**
	 * Uses a chunk size of 10485760, no position index and compat records; the next constructor
	 * differs only in its boolean argument.
	 */
	public FileKeyValueStore(DatabaseErrorHandler errorHandler, File path, String name, ByteSerializer keySerializer, ByteSerializer valueSerializer) {
		this(new ObjectHasher(keySerializer), errorHandler, path, name, keySerializer, valueSerializer, 10485760L, false, true);
	}

	public FileKeyValueStore(DatabaseErrorHandler errorHandler, File path, String name, ByteSerializer keySerializer, ByteSerializer valueSerializer, boolean triggers) {
		this(new ObjectHasher(keySerializer), errorHandler, path, name, keySerializer, valueSerializer, 10485760L, triggers, true);
	}

	public FileKeyValueStore(DatabaseErrorHandler errorHandler, File path, String name, ByteSerializer keySerializer, ByteSerializer valueSerializer, long chunkSize, boolean positionIndex) throws InterruptedException {
		this(new ObjectHasher(keySerializer), errorHandler, path, name, keySerializer, valueSerializer, chunkSize, positionIndex, true);
	}

	public FileKeyValueStore(ObjectHasher hasher, DatabaseErrorHandler errorHandler, File path, String name, ByteSerializer keySerializer, ByteSerializer valueSerializer, long chunkSize, boolean positionIndex, boolean compatVersion) {
		assert !Character.isDigit(name.charAt(name.length() - 1)) : "last character must not be a digit";
		warnedFreakingDeep = false;
		// The lock is taken before any file is opened; if opening fails, the finally block
		// releases it so that a later attempt on the same name is not blocked.
		dirLock = new DirectoryLock(path, name);
		autoCompact = true;
		this.compatVersion = compatVersion;
		this.errorHandler = errorHandler;
		this.hasher = hasher;
		handlePool = new FileHandlePool();
		// The wrapped serializers are stored; the raw ones reach only the ObjectHasher built by
		// the shorter constructors.
		this.keySerializer = new ExceptionWrappingSerializer(keySerializer);
		this.valueSerializer = new ExceptionWrappingSerializer(valueSerializer);
		boolean ok = false;
		try {
			try {
				openFiles(path, name, chunkSize, handlePool, positionIndex);
			} catch (ClearDatabaseException e) {
				deleteFiles(path, name);

				try {
					openFiles(path, name, chunkSize, handlePool, positionIndex);
				} catch (ClearDatabaseException e2) {
					throw new RuntimeException(e2);
				}
			}

			ok = true;
		} finally {
			if (!ok) {
				if (dirLock != null) {
					try {
						// A release failure is swallowed so that the exception from opening is the
						// one that propagates.
						dirLock.release();
					} catch (BasicFileOperationDatabaseException e) {
					}
				}
			}
		}
	}

	/**
	 * If BufferedRecordWriter files already exist for this name, compaction runs at once;
	 * compactInternal asserts that none remain afterwards.
	 */
	private void openFiles(File path, String name, long chunkSize, FileHandlePool handlePool, boolean positionIndex) throws ClearDatabaseException {
		DataFileLoader loader = new DataFileLoader(hasher, path, name, chunkSize, handlePool, positionIndex);
		dataFile = loader.getDataFile();
		index = loader.getIndexFile();
		if (BufferedRecordWriter.hasFiles(dataFile.getDirectory(), dataFile.getName())) {
			compactInternal(null);
		}
	}

	/**
	 * Appends a record with no data, sized for completeLength, which appendToValue fills and
	 * completeValue finishes; until then get and contains skip it and still see any older complete
	 * value.
	 */
	public synchronized void putPending(Object key, int completeLength) {
		writeBytes(key, null, completeLength, true);
	}

	/**
	 * Writes into the pending record in place instead of appending. On invalid data the handler is
	 * consulted and the key removed, or the store cleared if the handler demands it, and
	 * PartialPutException is thrown either way.
	 */
	public synchronized void appendToValue(Object key, int offset, byte[] data, int writeOffset, int writeLength) throws BasicFileOperationDatabaseException, PartialPutException {
		try {
			ValueRecord p = findWritable(key);
			p.writeBytes(offset, data, writeOffset, writeLength);
		} catch (InvalidDataDatabaseException e) {
			try {
				this.errorHandler.handleInvalidData(e);
				remove(key);
			} catch (ClearDatabaseException e2) {
				clear();
			}

			throw new PartialPutException(e);
		}
	}

	/**
	 * After the flags are flushed, lookups that exclude pending records return this record.
	 */
	public synchronized void completeValue(Object key) throws BasicFileOperationDatabaseException, PartialPutException {
		ValueRecord p = findWritable(key);
		p.setCompleteFlag(true);
		p.flushFlags();
	}

	/**
	 * Includes incomplete records in the lookup; only a record with type code 3 that is not yet
	 * complete may be written to.
	 */
	private synchronized ValueRecord findWritable(Object key) throws BasicFileOperationDatabaseException, PartialPutException {
		Record existing = lookup(key, true);
		if ((existing == null) || (existing.getType() != 3)) {
			throw new PartialPutException("No value found.");
		}
		ValueRecord pending = (ValueRecord) existing;
		if (pending.isComplete()) {
			throw new PartialPutException("Value already completed.");
		}
		return pending;
	}

	public synchronized void put(Object key, Object value) {
		writeBytes(key, valueSerializer.toBytes(value), 0, false);
	}

	/**
	 * The new record stores the current head for the hash as its previous position, is appended,
	 * and then becomes the head. Example: if the slot holds 400 and the record lands at 900, the
	 * slot becomes 900 and the record links back to 400. On a clear request the store is wiped and
	 * the write is lost.
	 */
	private synchronized void writeBytes(Object key, byte[] value, int completeLength, boolean tmp) {
		checkState();
		int hash = hasher.getHash(key);
		long position = index.getPosition(hash);
		Record r = createRecord(key, value, completeLength, tmp, position);
		r.updateHeader(getIndexHeader());
		try {
			long newPos = dataFile.append(r);
			index.setPosition(hash, newPos);
			autoCompactIfNeeded();
		} catch (DataFileAbandonedException afe) {
			throw new RuntimeException(afe);
		} catch (ClearDatabaseException e) {
			clear();
		}
	}

	private Record createRecord(Object key, byte[] value, int completeLength, boolean tmp, long prev) {
		Record r;
		if (tmp) {
			assert value == null;
			r = new ValueRecord(keySerializer.toBytes(key), completeLength, prev);
		} else {
			// With compatVersion a complete value is written as a ValueRecord with its complete
			// flag set, otherwise as an AddEntryBlock.
			if (compatVersion) {
				r = new ValueRecord(keySerializer.toBytes(key), value, prev, true);
			} else {
				r = new AddEntryBlock(keySerializer.toBytes(key), value, prev);
			}

		}
		return r;
	}

	public synchronized boolean contains(Object key) throws BasicFileOperationDatabaseException {
		checkState();
		boolean result;
		Record r = lookup(key, false);
		// Counted in addition to the get that lookup already counts.
		getIndexHeader().contains += 1L;
		if (r != null) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	public synchronized boolean isFlagged(Object key) throws BasicFileOperationDatabaseException {
		checkState();
		boolean result;
		Record r = lookup(key, false);
		if (r != null) {
			// True only when the newest complete record for the key has type code 1.
			if (r.getType() == 1) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	public synchronized Object get(Object key) throws BasicFileOperationDatabaseException, SerializationDatabaseException {
		try {
			Object value;
			Record record = lookup(key, false);
			if (record == null) {
				value = null;
			} else {
				// Deserialized from offset 0; invalid data goes to the error handler and null is
				// returned as if the key were absent.
				value = valueSerializer.fromBytes(record.getValue(), 0);
			}

			return value;
		} catch (InvalidDataDatabaseException e) {
			try {
				this.errorHandler.handleInvalidData(e);
			} catch (ClearDatabaseException e2) {
				clear();
			}

			return null;
		}
	}

	/**
	 * Unlike get, returns a slice of the stored bytes without deserializing them.
	 */
	public synchronized byte[] readBytes(Object key, int offset, int length) throws BasicFileOperationDatabaseException {
		Record record = lookup(key, false);
		if (record == null) {
			return null;
		}
		try {
			return record.read(offset, length);
		} catch (InvalidDataDatabaseException e) {
			try {
				this.errorHandler.handleInvalidData(e);
			} catch (ClearDatabaseException e2) {
				clear();
			}

			return null;
		}
	}

	/**
	 * Not synchronized itself, but lookup is; returns 0 for a missing or removed key.
	 */
	public int sizeOf(Object key) throws BasicFileOperationDatabaseException {
		Record p = lookup(key, false);
		return p == null ? 0 : p.getLength();
	}

	/**
	 * A slot of -1 means no record chain exists for the hash. Because different keys can share a
	 * hash, the chain is searched by key bytes. An abandoned data file goes to the error handler
	 * and yields null.
	 */
	private synchronized Record lookup(Object key, boolean includePending) throws BasicFileOperationDatabaseException {
		checkState();
		getIndexHeader().gets += 1L;
		int hash = hasher.getHash(key);
		long position = index.getPosition(hash);
		if (position == -1L) {
			return null;
		}

		try {
			Record p = findRecord(position, keySerializer.toBytes(key), 1000, includePending);
			if (p instanceof EmptyBlock) {
				return null;
			} else {
				return p;
			}

		} catch (DataFileAbandonedException e) {
			try {
				this.errorHandler.handleAbandonedFile(e);
			} catch (ClearDatabaseException e2) {
				clear();
			}

			return null;
		}
	}

	// Walks the chain of records sharing a hash slot backwards until the key matches.
	private Record findRecord(long pos, byte[] key, int maxRecursions, boolean includePending) throws BasicFileOperationDatabaseException, DataFileAbandonedException {
		try {
			try {
				Record p;
				while (true) {
					// lookup starts the counter at 1000; past that depth the walk is logged once
					// but goes on, so a long chain is never cut short.
					if (!warnedFreakingDeep) {
						if (maxRecursions == 0) {
							warnedFreakingDeep = true;
							log.error("Recursion of unreasonable depth: " + pos
									+ "\nquickbase path: " + dataFile.getDirectory()
									+ " name: " + dataFile.getName()
									+ "\nsize: " + getSize()
									+ "\nautocompat: " + autoCompact
									+ "\n@dana");
						} else {
							maxRecursions--;
						}
					}
					p = dataFile.readRecord(pos);
					// A matching but incomplete record is skipped unless includePending, so the
					// walk falls through to an older complete version.
					if (p.matchesKey(key) && (includePending || p.isComplete())) {
						break;
					}

					long prevPos = p.getPreviousPosition();
					if (prevPos == -1L) {
						return null;
					}

					// Each record is appended after the record it links to, so positions must
					// strictly fall along the chain; a link that does not fall could loop forever
					// and is treated as invalid data.
					if (prevPos >= pos) {
						throw new InvalidDataDatabaseException("Prev pos was after pos: " + prevPos + ", "
								+ pos);
					}
					pos = prevPos;
				}

				return p;

			} catch (InvalidDataDatabaseException e) {
				this.errorHandler.handleInvalidData(e);
				return null;
			}
		} catch (ClearDatabaseException e) {
			clear();
			return null;
		}
	}

	/**
	 * With an empty slot there is nothing to hide. Otherwise an EmptyBlock linked to the current
	 * head becomes the new head, and the older records stay in the file until compaction.
	 */
	public synchronized void remove(Object key) {
		checkState();
		int hash = hasher.getHash(key);
		long position = index.getPosition(hash);
		if (position == -1L) {
			return;
		}

		try {
			EmptyBlock empty = new EmptyBlock(keySerializer.toBytes(key), position);
			empty.updateHeader(getIndexHeader());
			long newPosition = dataFile.append(empty);
			index.setPosition(hash, newPosition);
			autoCompactIfNeeded();
		} catch (DataFileAbandonedException e) {
			throw new RuntimeException(e);
		} catch (ClearDatabaseException e) {
			clear();
		}
	}

	/**
	 * Turning it on checks the threshold at once, and errors from that compaction are ignored.
	 */
	public void setAutoCompact(boolean b) {
		autoCompact = b;
		if (b) {
			try {
				autoCompactIfNeeded();
			} catch (BasicFileOperationDatabaseException e) {
			} catch (ClearDatabaseException e) {
			}
		}
	}

	private void autoCompactIfNeeded() throws ClearDatabaseException {
		// Compacts once the header's new-entry ratio falls below 0.6 and more than 100 entries
		// have been added, so this check leaves small stores alone.
		if (autoCompact && getIndexHeader().getNewEntryRatio() < 0.6 && getIndexHeader().addEntries > 100L) {
			compactInternal(null);
		}
	}

	/**
	 * listener.done runs in finally, even when compaction fails or the store is cleared.
	 */
	public synchronized void compact(ProgressListener3 listener) {
		checkState();
		try {
			compactInternal(listener);
		} catch (ClearDatabaseException e) {
			clear();
		} finally {
			if (listener != null) {
				listener.done();
			}
		}
	}

	/**
	 * Copies the records into a new data file and index through the writer, deletes the old index,
	 * switches both references and stores the new usable size with the entry flag false. A file
	 * error closes the store; a clear request destroys the writer's output before rethrowing.
	 */
	private synchronized void compactInternal(ProgressListener3 listener) throws ClearDatabaseException {
		BufferedRecordWriter writer = new BufferedRecordWriter(hasher, this.errorHandler, index, dataFile, handlePool);
		try {
			dataFile.compactInto(this.errorHandler, writer, listener);
			index.deleteFile();
			index = writer.getIndexFile();
			dataFile = writer.getDataFile();
			index.setEntryFlag(dataFile.getUsableSize(), false);
			assert !BufferedRecordWriter.hasFiles(dataFile.getDirectory(), dataFile.getName()) : DataFileAbandonedException.describe(dataFile.getDirectory());
		} catch (BasicFileOperationDatabaseException e) {
			closeWith(e);
			throw new RuntimeException(e);
		} catch (ClearDatabaseException e) {
			writer.destroy();
			throw e;
		} catch (AbortVisitException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Walks the data file from position 0; an AbortVisitException ends the walk early without
	 * error.
	 */
	public synchronized void visit(Visitor visitor) {
		try {
			checkState();
			KeyValueVisitor currentVisitor = new KeyValueVisitor(hasher, this.errorHandler, keySerializer, valueSerializer, visitor, index, dataFile);
			dataFile.visitFrom(this.errorHandler, 0L, currentVisitor);
		} catch (ClearDatabaseException e) {
			clear();
		} catch (AbortVisitException e) {
		}
	}

	protected void checkState() {
		if (exception != null) {
			throw exception;
		}
	}

	public boolean isClosed() {
		return exception != null;
	}

	public void closeDB() {
		closeWith(new DatabaseClosedDatabaseException("Closed by user"));
	}

	/**
	 * Releases the lock and stores the final size in the index with the entry flag true, ignoring
	 * file errors from both steps, then drops the file references. A repeat call skips both steps
	 * because the fields are already null.
	 */
	public synchronized void closeWith(DatabaseException e) {
		try {
			if (dirLock != null) {
				dirLock.release();
			}

		} catch (BasicFileOperationDatabaseException ignored) {
		}
		try {
			if (dataFile != null) {
				long usableSize = dataFile.getFinalSize();
				index.setEntryFlag(usableSize, true);
			}

		} catch (BasicFileOperationDatabaseException ignored) {
		}

		dirLock = null;
		index = null;
		dataFile = null;
		exception = DatabaseClosedDatabaseException.create(e);
	}

	public IndexHeader getIndexHeader() {
		return index.getHeader();
	}

	public synchronized long getSize() {
		checkState();
		return dataFile.getSize();
	}

	/**
	 * The visitor gets a one-element array whose slot is returned; a file error counts as no
	 * entries.
	 */
	public boolean hasEntries() {
		try {
			boolean[] hasKey = new boolean[1];
			visit(new NonEmptyVisitor(this, hasKey));
			return hasKey[0];
		} catch (BasicFileOperationDatabaseException e) {
			return false;
		}
	}

	/**
	 * Directory, name and chunk size are read before deleteFiles nulls the fields, and the reopen
	 * keeps a position index only if the current index is a PositionIndex. The last checkState
	 * throws if the store was closed during the reopen.
	 */
	public synchronized void clear() {
		checkState();
		try {
			File path = dataFile.getDirectory();
			String name = dataFile.getName();
			long chunkSize = dataFile.getChunkSize();
			assert index != null;
			boolean truncate = index instanceof PositionIndex; 
			deleteFiles(path, name);
			openFiles(path, name, chunkSize, handlePool, truncate);
		} catch (ClearDatabaseException e) {
			throw new RuntimeException(e);
		}

		checkState();
	}

	/**
	 * Leaves index and dataFile null, so callers must reopen or close afterwards.
	 */
	private synchronized void deleteFiles(File path, String name) {
		BufferedRecordWriter.deleteFiles(path, name);
		index.deleteFile();
		index = null;
		dataFile.destroy();
		dataFile = null;
	}

	/**
	 * Ready means no chunk of the data file is missing.
	 */
	public synchronized boolean isFileReady() {
		checkState();
		return !dataFile.hasMissingChunk();
	}

	/**
	 * The files are deleted first, so closeWith skips its size update because dataFile is already
	 * null.
	 */
	public synchronized void abandon() {
		deleteFiles(dataFile.getDirectory(), dataFile.getName());
		closeWith(new DatabaseClosedDatabaseException("Abandoned by user"));
	}

	/**
	 * Takes the directory lock so that files another holder has locked are not deleted; if that
	 * lock is not freed within the 5 s wait, nothing is deleted. The lock is released in every
	 * case.
	 */
	public static void destroy(File path, String name) {
		DirectoryLock lock = new DirectoryLock(path, name);
		try {
			ChunkedDatabase tmp = new ChunkedDatabase(path, name, 10485760L, new FileHandlePool(), 0L);
			tmp.destroy();
		} catch (MissingDataException e) {
			throw new RuntimeException(e);
		} finally {
			lock.release();
		}
	}
}
