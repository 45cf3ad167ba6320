/*
 * Signals that a model item could not be produced and keeps the underlying failure as its cause.
 * The query methods sort that cause by type so callers can decide whether to retry, report a
 * deletion or report an access problem.
 */
package com.lanladex.service.model;

import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNotYetArrivedException;
import com.lanladex.domain.meta.exception.ElementReceptionFailedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.concurrent.TimeoutException;

/**
 * Will be thrown if a model element does not point to a generated object, for example if the requested item is empty.
 * Also used if the item is not there yet (redownload/poll in progress, network disconnected, etc.)
 */
public class ItemEmptyException extends ModelException {

	public ItemEmptyException() {
		super("The requested item is empty, maybe it has been deleted or you are not logged in");
	}

	public ItemEmptyException(Exception exception) {
		super(exception);
	}
	
	/**
	 * Uses the element's own description as the message, so the affected element is named.
	 */
	public ItemEmptyException(ElementException e) {
		super(e, e.getElementDescription());
	}
	
	public ItemEmptyException(String message) {
		super(message);
	}
	
	public ItemEmptyException(Exception e, String message) {
		super(e, message);
	}

	public ItemEmptyException(TaskAbortedException e) {
		super(e);
	}

	/**
	 * A null message, for example from a null cause or a null string, becomes the simple class
	 * name, so callers never get null.
	 */
	@Override
	public String getMessage() {
		String message = super.getMessage();
		if(message == null) {
			message = this.getClass().getSimpleName();
		}
		return message;
	}
	
	/**
	 * Leaves the decision to the wrapped ElementException. The result is false when there is no
	 * cause or the cause is of another type.
	 */
	public boolean doesNotExist() {
		Throwable cause = getCause();
		if(cause instanceof ElementException && ((ElementException) cause).doesNotExist()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDeleted() {
		return getCause() instanceof ElementDeletedException;
	}
	
	public boolean isAccessProblem() {
		return getCause() instanceof ElementUndecryptableException || 
				getCause() instanceof NotLoggedInException;
	}
	
	/**
	 * Only transient causes, such as failed reception, timeouts or elements not yet arrived, count
	 * as worth retrying.
	 */
	public boolean isRetryable() {
		return getCause() instanceof ElementReceptionFailedException || 
				getCause() instanceof PatienceOverException  || 
				getCause() instanceof ElementNotYetArrivedException ||
				getCause() instanceof TimeoutException;
	}
	
}
