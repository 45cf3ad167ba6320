package quickbase.internal.files;

/**
 * A record does not fit into the current data file without taking it past its maximum length;
 * the caller starts a new file.
 */
public class MaxFileLenReachedException extends Exception {

	public MaxFileLenReachedException() {
		super();
	}
}
