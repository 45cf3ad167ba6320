package quickbase.internal.files;

/**
 * The data files on disk hold less than the index expects (missing chunks or a short last chunk).
 */
public class MissingDataException extends Exception {

	public MissingDataException(String message) {
		super(message);
	}
}
