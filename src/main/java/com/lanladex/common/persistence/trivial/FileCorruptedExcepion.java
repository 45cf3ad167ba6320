package com.lanladex.common.persistence.trivial;

import java.io.IOException;

/**
 * Thrown when stored file contents cannot be read back as expected.
 */
public class FileCorruptedExcepion extends IOException {

	public FileCorruptedExcepion() {
		super();
	}

	/**
	 * Takes a cause but no message, so getMessage is null.
	 */
	public FileCorruptedExcepion(Throwable t) {
		super();
		initCause(t);
	}

	
	public FileCorruptedExcepion(String message) {
		super(message);
	}

}
