/*
 * Local file entry that keeps its whole content as one byte array in the store's small database,
 * keyed by the file hash, with a soft-referenced copy in memory. cacheBytes and loadContentBytes
 * put bytes in that reference and mark them dirty. The next readData runs them through the
 * cipher's decrypt, caches the result and clears the mark. When the entry has file data, reads go
 * to the superclass instead. The flag value 8 is set when content is cached or loaded and cleared
 * by revalidate.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.DatabaseException;
import quickbase.exception.SerializationDatabaseException;

public class SoftCachedContent extends LocalFile2 {

	/**
	 * True while the array in cachedContent has not yet gone through decrypt in readData.
	 */
	private boolean contentDirty;
	private SoftReference cachedContent;

	public SoftCachedContent(LocalFileCache store, HashKey hash, long size) {
		super(store, hash, size);
	}

	@Override
	public void fetchContent(TaskProgressListener progressHandler) throws HashMismatchException, IOException {
		// The hash is computed over the bytes as stored, not over the decrypted bytes that
		// readData returns.
		byte content[] = readCachedBytes();
		ByteArrayInputStream in = new ByteArrayInputStream(content);
		MessageDigester digester = new MessageDigester(ByteConfig.SEED_4);
		try {
			digester.digestStreamLimited(in, content.length, progressHandler);
			HashKey digest = digester.hashKey();
			if (!getHash().equals(digest)) {
				throw new HashMismatchException(digest, getHash());
			}
		} finally {
			digester.dispose();
		}
	}

	@Override
	protected void dispose() {
		super.dispose();
		cachedContent = null;
	}

	public SoftCachedContent(LocalFileCache store, ByteBuffer data) {
		super(store, data);
	}

	// flag bit 8 marks the whole content as stored
	@Override
	public boolean hasAllContent() {
		return (flags & 8) == 8;
	}

	@Override
	public long getTotalBytes() {
		// Reports 0 bytes until the full content is stored.
		return hasAllContent() ? getSize() : 0;
	}

	@Override
	public synchronized void attachData(ExternalFileData newFile, ContentBlockStore info, boolean verifyHash) {
		super.attachData(newFile, info, verifyHash);
		// Runs after the superclass attaches the data, so the small database receives info's
		// bytes.
		cacheBytes(info.getData());
	}

	public synchronized void cacheBytes(byte data[]) {
		try {
			// An in-memory array that is still alive is kept, so a second call writes data to the
			// database but does not replace the cached copy.
			if (cachedContent == null || cachedContent.get() == null) {
				cachedContent = new SoftReference(data);
				contentDirty = true;
			}
			flags |= 8;
			notifyWaiters();
			store.getSmallDb().put(getHash(), data);
			save();
		} catch (DatabaseException e) {
			// sneakyThrow lets the checked IOException leave this method even though it is not
			// declared.
			throw sneakyThrow(new IOException(e.getMessage()));
		}
	}

	@Override
	protected boolean isNewRecord() {
		try {
			// An entry missing from the small database counts as new. A closed database or a file
			// operation failure counts as not new, and a serialization failure counts as new.
			return !store.getSmallDb().contains(getHash());
		} catch (DatabaseClosedDatabaseException e) {
			return false;
		} catch (SerializationDatabaseException e) {
			return true;
		} catch (BasicFileOperationDatabaseException e) {
			return false;
		}
	}

	private byte[] loadContentBytes() throws IOException {
		if (cachedContent != null) {
			byte content[] = (byte[]) cachedContent.get();
			if (content != null) {
				return content;
			}
		}
		try {
			byte content[] = (byte[]) store.getSmallDb().get(getHash());
			if (content == null) {
				markDirty();
				throw new IOException((new StringBuilder()).append("Could not find content ").append(getHash()).toString());
			}
			if (!isComplete()) {
				flags |= 8;
			}
			// Bytes from the database are in stored form, so they are marked dirty and decrypted
			// on the first readData.
			contentDirty = true;
			cachedContent = new SoftReference(content);
			return content;
		} catch (DatabaseException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public long readableBytes(long advance) {
		long remaining;
		if (hasData()) {
			// With file data, the file reports what remains past advance. Otherwise remaining is
			// size minus advance, which goes negative if advance exceeds the size.
			remaining = getFile().getRemaining(advance);
		} else {
			remaining = getSize() - advance;
		}
		return remaining;
	}

	@Override
	public synchronized int readData(CipherKey interpreter, byte buffer[], long position, int offset, int maxBytes) throws IOException {
		if (hasData()) {
			return super.readData(interpreter, buffer, position, offset, maxBytes);
		}
		byte content[] = loadContentBytes();
		if (contentDirty) {
			ByteBuffer processed = interpreter.decrypt(ByteBuffer.wrap(content), new int[] {
				0
			});
			if (processed.hasArray()) {
				content = processed.array();
			} else {
				content = new byte[processed.remaining()];
				processed.get(content);
			}
			contentDirty = false;
			cachedContent = new SoftReference(content);
		}
		// A position equal to the length copies nothing and returns 0. Only a position past the
		// end returns -1. Example: 100 bytes, position 90, maxBytes 32 copies min(32, 10) = 10
		// bytes.
		if (position > (long) content.length) {
			return -1;
		} else {
			int countToRead = Math.min(maxBytes, content.length - (int) position);
			System.arraycopy(content, (int) position, buffer, offset, countToRead);
			return countToRead;
		}
	}

	public byte[] readCachedBytes() throws IOException {
		try {
			// The database copy is used first. Otherwise the external file is read in full and
			// passed through its fingerprint's transform.
			byte content[] = (byte[]) store.getSmallDb().get(getHash());
			if (content != null) {
				return content;
			}
			ExternalFileData file = super.getFile();
			if (file == null) {
				throw new FileNotFoundException((new StringBuilder()).append("Could not find ").append(getHash()).append(" in cache").toString());
			}
			// The file size is cast to int, so this path handles content of at most
			// Integer.MAX_VALUE bytes.
			content = new byte[(int) file.getSize()];
			file.readFullyAt(content, 0L, 0, content.length);
			ByteBuffer processed = file.getFingerprint().transform(ByteBuffer.wrap(content));
			if (processed.hasArray()) {
				return processed.array();
			}
			content = new byte[processed.remaining()];
			processed.get(content);
			return content;
		} catch (DatabaseException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	protected byte getType() {
		return 1;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}

	@Override
	public void revalidate() throws InternalFailureException {
		try {
			super.revalidate();
			store.getSmallDb().remove(getHash());
			// The flag is cleared only after the database entry is removed, and from then on
			// hasAllContent and getTotalBytes report no stored content.
			if ((flags & 8) == 8) {
				flags ^= 8;
			}
		} catch (DatabaseException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
