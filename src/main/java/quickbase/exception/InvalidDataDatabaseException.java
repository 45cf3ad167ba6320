package quickbase.exception;

/**
 * The data read from the store's files is corrupt (bad length, checksum or position).
 */
public class InvalidDataDatabaseException extends DatabaseException {

	public InvalidDataDatabaseException(String message) {
		super(message);
	}

	public InvalidDataDatabaseException(Throwable cause) {
		super(cause);
	}
}
