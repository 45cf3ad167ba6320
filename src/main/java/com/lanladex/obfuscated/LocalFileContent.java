package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Content of a file that exists only as a local temporary file, for names the file system keeps
 * local until they are renamed. Its path is the one the file system registered it under.
 */
public class LocalFileContent implements FileContent2 {

	private final FsiFileSystem fileSystem;
	private final File file;
	private RandomAccessFile raf;

	public LocalFileContent(FsiFileSystem fileSystem, File file) {
		this.fileSystem = fileSystem;
		this.file = file;
	}

	private RandomAccessFile open() throws IOException {
		if (raf == null) {
			raf = new RandomAccessFile(file, "rw");
		}
		return raf;
	}

	public synchronized int read(ByteBuffer data, long fileOffset, int flags) throws IOException {
		RandomAccessFile f = open();
		int read = f.getChannel().read(data, fileOffset);
		return read < 0 ? 0 : read;
	}

	public synchronized int write(ByteBuffer data, long fileOffset) throws IOException {
		return open().getChannel().write(data, fileOffset);
	}

	public synchronized void truncate(long size) throws IOException {
		open().setLength(size);
	}

	public synchronized long getLength() {
		return file.length();
	}

	public synchronized void flush() throws IOException {
		if (raf != null) {
			raf.getChannel().force(false);
		}
	}

	public synchronized void close() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				// nothing more can be done with the handle
			}
			raf = null;
		}
	}

	/**
	 * Closes and deletes the temporary file.
	 */
	public synchronized void dispose() {
		close();
		file.delete();
	}

	/**
	 * The file's current bytes under the given name, ready to be inserted into a folder.
	 */
	public synchronized NamedFileData toFileData(FileName name) throws IOException {
		flush();
		byte[] data = new byte[(int) file.length()];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return new NamedFileData(name.getName(), data);
	}

	public boolean isReadOnly() {
		return false;
	}

	public boolean isFolder() {
		return false;
	}

	public long getLastModified() {
		return file.lastModified();
	}

	public void setLastModified(long time) {
		file.setLastModified(time);
	}

	public NamePath getPath() {
		return fileSystem.getKeyOf(this);
	}

	@Override
	public String toString() {
		return "LocalFileContent[" + file + "]";
	}
}
