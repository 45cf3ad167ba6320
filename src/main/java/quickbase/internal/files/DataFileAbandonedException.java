package quickbase.internal.files;

import java.io.File;
import java.util.Arrays;

import quickbase.exception.DatabaseException;

/**
 * A data file was accessed after it had been abandoned. The cause is the trace captured when the
 * file was marked abandoned, so the error shows where that happened.
 */
public class DataFileAbandonedException extends DatabaseException {

	private final File file;

	public DataFileAbandonedException(File file, Exception abandonedAt) {
		super("Data file abandoned: " + file, abandonedAt);
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Lists the files of the directory, for messages about files left behind there.
	 */
	public static String describe(File directory) {
		String[] names = directory.list();
		if (names == null) {
			return directory + ": not readable";
		}
		Arrays.sort(names);
		return directory + ": " + Arrays.toString(names);
	}
}
