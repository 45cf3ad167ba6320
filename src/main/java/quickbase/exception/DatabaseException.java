package quickbase.exception;

/**
 * Base of the store's errors. Unchecked: the store throws its errors from methods that declare
 * none, and callers catch this type to handle any of them.
 */
public class DatabaseException extends RuntimeException {

	public DatabaseException() {
		super();
	}

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
