/*
 * Content whose bytes come entirely from its data block. It always reports itself ready with full
 * progress and has no download parts, local record or open state. It refuses both downloading and
 * adding blocks with exceptions. Reads decode the whole block with the given key and copy from it,
 * and size and hash checks also go to the block.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.filecontent.exception.CannotCheckHashException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;

import java.io.IOException;

/**
 * Content whose data is held entirely in its data block.
 */
public class UnavailableFileContent extends Content {

	public UnavailableFileContent(final DataBlock block) {
		super(block);
	}

	@Override
	public DataBlock getRef() {
		return (DataBlock) super.getRef();
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public double getProgress() {
		return 1.0;
	}

	@Override
	public Download getFirstPart() {
		return null;
	}

	@Override
	public Download getLastPart() {
		return null;
	}

	@Override
	public Download getBlock(final KeyKey key, final long start, final boolean prefetch)
			throws AlreadyHereDownloadException {
		throw new AlreadyHereDownloadException();
	}

	@Override
	public int readInto(final Download[] parts, final KeyKey key, final CipherKey decrypt, final byte[] b,
			final long pos, final int off, int len, final int timeout) {

		// The whole block is decoded on every call. When the requested range runs past its end,
		// the copy is clamped: with 10 bytes, pos 8 and len 5, start stays 8, len becomes 2, and 2
		// is returned.
		final byte[] datab = getRef().decodeData(decrypt);
		assert datab != null;
		try {
			System.arraycopy(datab, (int) pos, b, off, len);
		} catch (final IndexOutOfBoundsException e) {
			// clamp the copy to the available data
			final long start = Math.min(pos, datab.length);
			len = Math.min(datab.length - (int) start, len);
			System.arraycopy(datab, (int) start, b, off, len);
		}
		return len;
	}

	@Override
	public void checkHash(final TaskProgressListener pl) throws CannotCheckHashException, HashMismatchException {
		// The hash can be verified only when the block has no extra key. Otherwise
		// CannotCheckHashException tells the caller the hash cannot be checked.
		if (getRef().hasNoExtraKey()) {
			getRef().verifyHash();
		} else {
			throw new CannotCheckHashException();
		}
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	@Override
	public LocalFile2 getRecord() {
		return null;
	}

	@Override
	public LocalFile2 getRecordOrNull() {
		return null;
	}

	@Override
	public String describeLocation() {
		try {
			// getDatabaseDir throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			return LocalizedMessages.getString("Content.Database", SettingsHolder.getInstance().getStorage().getDatabaseDir().getAbsolutePath());
		} catch (final IOException e) {
			return "?";
		}
	}

	@Override
	public void configure(final ResizeCallback callback) {
		callback.update(true, true);
	}

	@Override
	public long getUnpackedSize() {
		return getRef().getSize();
	}

	@Override
	public long seek(final long skip) {
		// Returns the block size minus skip, for example 70 for a 100-byte block and a skip of 30.
		// No position is stored or moved.
		return getRef().getSize() - skip;
	}

	@Override
	public UploadJob addBlock(final long pos, final KeyKey... block) throws FileAlreadyUploadedException {
		throw new FileAlreadyUploadedException();
	}

	@Override
	public void stop() {
	}

}
