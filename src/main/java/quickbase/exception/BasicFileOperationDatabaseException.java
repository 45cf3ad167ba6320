package quickbase.exception;

import java.io.File;

/**
 * A file operation of the store failed (open, read, write, rename, delete, lock); carries the file
 * concerned where it is known.
 */
public class BasicFileOperationDatabaseException extends DatabaseException {

	private final File file;

	public BasicFileOperationDatabaseException(Throwable cause) {
		super(cause);
		this.file = null;
	}

	public BasicFileOperationDatabaseException(String message, File file) {
		super(message);
		this.file = file;
	}

	public BasicFileOperationDatabaseException(Throwable cause, File file) {
		super(cause.getMessage() + ": " + file, cause);
		this.file = file;
	}

	public BasicFileOperationDatabaseException(String message, Throwable cause, File file) {
		super(message, cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
