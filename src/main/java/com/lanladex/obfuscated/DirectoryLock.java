/*
 * Holds an exclusive OS file lock on "<base>.lock" inside a directory, creating the directory if
 * it is absent, so that another process cannot lock the same name at the same time. The
 * constructor takes the lock and release gives it up and deletes the lock file.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import lombok.SneakyThrows;
import quickbase.exception.BasicFileOperationDatabaseException;

public class DirectoryLock {

	private File file;

	private RandomAccessFile lockAccess;

	private FileLock fileLock;

	@SneakyThrows
	public DirectoryLock(File dir, String base) {
		try {
			ensureDirectory(dir);
			file = new File(dir, base + ".lock");

			// The file is opened read-write because an exclusive tryLock needs a writable channel.
			lockAccess = new RandomAccessFile(file, "rw");

			boolean ok = false;
			try {
				fileLock = lockAccess.getChannel().tryLock();
				// tryLock returns null rather than blocking while another process holds the lock,
				// so it is polled every 100 ms for up to 5 s.
				long deadlineMillis = System.currentTimeMillis() + 5 * 1000;
				while (fileLock == null && System.currentTimeMillis() < deadlineMillis) {
					Thread.sleep(100);
					fileLock = lockAccess.getChannel().tryLock();
				}
				ok = true;
			} finally {
				// The file is closed when locking threw or timed out; on success it stays open,
				// because closing the channel would drop the lock.
				if (!ok ||  fileLock == null) {
					lockAccess.close();
				}
			}

			if (fileLock == null) {
				throw new BasicFileOperationDatabaseException("Could not acquire lock for " + file, file);
			}
		} catch (OverlappingFileLockException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		} catch (IOException e) {
			String msg = e.getMessage();
			// On a filesystem without lock support only a warning is printed and construction
			// succeeds with no lock, so release then does nothing.
			if (msg != null && msg.toLowerCase().contains("operation not supported")) {
				System.out.println("Warning, could not acquire lock: " + e.getMessage());
			} else {
				throw new BasicFileOperationDatabaseException(e, file);
			}
		}
	}

	private void ensureDirectory(File path) {
		if (path.exists()) {
			return;
		}

		path.mkdirs();
		if (!path.exists()) {
			throw new BasicFileOperationDatabaseException("Could not create dir " + path, path);
		}
	}

	public void release() {
		try {
			if (fileLock != null) {
				fileLock.release();
				lockAccess.close();
				// Nulling fileLock makes a second release call do nothing.
				file.delete();
				fileLock = null;
			}

		} catch (IOException e) {
			throw new BasicFileOperationDatabaseException(e, file);
		}
	}
}
