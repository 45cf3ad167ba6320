package com.lanladex.common.exception;

/**
* If an entity is expected to be connected to another entity, but is not,
* this exception is thrown. Unchecked: callers catch it where they can go on without a
* connection, and let it pass elsewhere.
*/
public abstract class NotConnectedException extends RuntimeException {
    /**
     * Base type for missing connections; FeedbackException turns it into a
     * LocalConnectionException.
     */
    public NotConnectedException(String message) {
        super(message);
    }

    public NotConnectedException() {
    }

	public NotConnectedException(Exception e) {
		super(e);
	}

}
