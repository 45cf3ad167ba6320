package com.lanladex.obfuscated;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Sync record of a file on disk: its element key, the size and modification time it had when it
 * was last written from the store, and the element revision it holds. Type 2 without a key,
 * type 4 with one.
 */
public class LocalFile extends KeyedMessage
{
	private long size;
	private long lastModified;
	// -1 until a revision has been written to disk
	private int revision = -1;

	public LocalFile() {
		super();
	}

	public LocalFile(ByteBuffer buf) {
		super(buf);
		size = buf.getLong();
		lastModified = buf.getLong();
		revision = buf.getInt();
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		buf.putLong(size);
		buf.putLong(lastModified);
		buf.putInt(revision);
	}

	/**
	 * Files are never valid folder entries.
	 */
	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public byte getType() {
		// The type is derived from whether a key is present, not stored.
		if (getKey() == null)
			return (byte) 2;
		else
			return (byte) 4;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public int getLocalRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	/**
	 * Takes the key of the element file this record now stands for.
	 */
	public void setElementFile(FilePreview file) {
		setKey(file.getKey());
	}

	/**
	 * True when the file on disk differs in size or modification time from what was recorded.
	 */
	public boolean isChangedLocally(File target) {
		return target.length() != size || target.lastModified() != lastModified;
	}
}
