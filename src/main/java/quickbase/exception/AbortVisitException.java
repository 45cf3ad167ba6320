package quickbase.exception;

/**
 * Thrown by a visitor to stop visiting the store's entries.
 */
public class AbortVisitException extends DatabaseException {

	public AbortVisitException() {
		super();
	}
}
