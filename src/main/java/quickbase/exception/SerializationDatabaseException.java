package quickbase.exception;

/**
 * A key or value could not be turned from or into bytes.
 */
public class SerializationDatabaseException extends DatabaseException {

	public SerializationDatabaseException(Throwable cause) {
		super(cause);
	}
}
