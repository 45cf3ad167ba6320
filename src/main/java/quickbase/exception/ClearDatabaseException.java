package quickbase.exception;

/**
 * The store cannot go on with its data and must be cleared.
 */
public class ClearDatabaseException extends DatabaseException {

	public ClearDatabaseException(Throwable cause) {
		super(cause);
	}
}
