package quickbase.exception;

/**
 * The store is closed, by the user or after a failure (then the failure is the cause).
 */
public class DatabaseClosedDatabaseException extends DatabaseException {

	public DatabaseClosedDatabaseException(String message) {
		super(message);
	}

	public DatabaseClosedDatabaseException(Throwable cause) {
		super(cause);
	}

	/**
	 * The exception a closed store throws from then on: e itself when it already tells of a
	 * closed store, else a new one caused by e.
	 */
	public static DatabaseClosedDatabaseException create(DatabaseException e) {
		if (e instanceof DatabaseClosedDatabaseException) {
			return (DatabaseClosedDatabaseException) e;
		}
		return new DatabaseClosedDatabaseException(e);
	}
}
