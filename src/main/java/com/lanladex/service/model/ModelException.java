package com.lanladex.service.model;

/**
 * Checked exception for the model, a customized Exception very close to the cause.
 */
public class ModelException extends Exception {
	/**
	 * Checked base class, so callers must handle or declare every model failure.
	 */
	public ModelException() {
	}

	public ModelException(String message) {
		super(message);
	}

	public ModelException(Exception cause, String message) {
		super(message, cause);
	}

	public ModelException(Exception exception) {
		super(exception);
	}
}
