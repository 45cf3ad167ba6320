package quickbase.exception;

/**
 * A value written in parts could not be appended to or completed.
 */
public class PartialPutException extends DatabaseException {

	public PartialPutException(String message) {
		super(message);
	}

	public PartialPutException(Throwable cause) {
		super(cause);
	}
}
