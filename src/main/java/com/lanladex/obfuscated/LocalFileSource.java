/*
 * Supplies a local file as an input source addressed by its absolute path. Most queries build a
 * new File from the path on each call, so they follow the current file system and not the state at
 * construction. The File constructor also keeps a read-only RandomAccessFile open until dispose,
 * while the no-argument constructor together with readBody restores only the path. readBody and
 * writeBody share one field layout: a count byte, then for each field a length, an int id and the
 * data.
 */
package com.lanladex.obfuscated;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileSource extends InputSource2 {

	private static final Logger log = LoggerFactory.getLogger(LocalFileSource.class);

	private String path;

	private RandomAccessFile accessFile;

	public LocalFileSource(File file) {
		this.path = file.getAbsolutePath();
		try {
			// Opening read-only fails when the file is missing or is a directory.
			accessFile = new RandomAccessFile(file, "r"); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			// passed on undeclared
			throw sneakyThrow(e);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Null for objects made by the deserialization constructor.
		if (accessFile!=null)
			try {
				accessFile.close();
			} catch (IOException e) {
				log.error("Could not close file " + path, e); //$NON-NLS-1$
			}
	}

	@Override
	public boolean isAvailable() {
		return new File(path).exists();
	}

	@Override
	public InputStream openStream() throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(new File(path)));
	}

	@Override
	public long getSize() {
		return new File(path).length();
	}

	@Override
	public String getName() {
		return new File(path).getName();
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public long lastModified() {
		return new File(path).lastModified();
	}

	@Override
	public boolean isHidden() {
		return new File(path).isHidden();
	}

	@Override
	public short getType() {
		return 1120;
	}

	/**
	 * For deserialization; readBody fills in the path, and accessFile stays null.
	 */
	public LocalFileSource() {

	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fields = buffer.get();
		for (int i = 0; i < fields; i++) {
			int dataLength = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			// Recorded so checkReadLength can compare the bytes actually consumed with the
			// declared dataLength.
			int dataPosition = buffer.position();

			switch (fieldId) {
			case 3433509: // path
				path = BinaryCodec.readUtf16String(buffer);
				break;
			default:
				// Unknown ids go to addEntry with their length and version instead of being
				// skipped here.
				addEntry(buffer, dataLength, fieldId, version);
			}

			checkReadLength(buffer, dataPosition, dataLength, fieldId);
		}
		// The version is incremented at each level of the class hierarchy. readBody and
		// writeBody must stay symmetric.
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte fields = 0;
		// Reserves the count byte now; writeEntries later receives its position together with the
		// number of fields written here.
		int countPosition=reserveByte(
				buffer);

		// A null path writes no field, and readBody then leaves path null.
		if (path != null) {
			fields++;
			// The length slot is reserved before the string and patched once the string's size is
			// known.
			int i = reserveLength(buffer, 3433509); // path
			BinaryCodec.writeUtf16String(path, buffer);
			patchLength(buffer, i);
		}

		writeEntries(buffer, fields, countPosition, version);
		return version + 1;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
