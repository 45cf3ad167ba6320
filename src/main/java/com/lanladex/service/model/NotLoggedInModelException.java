package com.lanladex.service.model;

import com.lanladex.domain.meta.exception.NotLoggedInException;

/**
 * This exception is thrown when a model method has been called but the model wasn't logged in yet or there was a previous try to login which wasn't
 * successful
 */
public class NotLoggedInModelException extends ModelException {
	
	/**
	 * Thrown without a cause when the model itself notices that no login is present.
	 */
	public NotLoggedInModelException() {
		super();
	}
	

	/**
	 * Wraps the domain exception so the cause stays reachable through getCause.
	 */
	public NotLoggedInModelException(NotLoggedInException e) {
		super(e);
	}
}
