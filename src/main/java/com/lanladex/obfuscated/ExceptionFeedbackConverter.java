package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Hands the outcome of a transaction or of a server request to an Account: null when it succeeded,
 * otherwise the failure as a FeedbackException, under the given message when there is one.
 */
public class ExceptionFeedbackConverter implements TransactionListener, DoneListener {

	private final String message;

	private final Account account;

	public ExceptionFeedbackConverter(Account account) {
		this(null, account);
	}

	public ExceptionFeedbackConverter(String message, Account account) {
		this.message = message;
		this.account = account;
	}

	public void onFailure(AbstractTransaction transaction, TransactionExecutionException exception) {
		if (account != null) {
			account.reportResult(message == null ? new FeedbackException(exception)
					: new FeedbackException(message, exception));
		}
	}

	public void onSuccess(AbstractTransaction transaction) {
		if (account != null) {
			account.reportResult(null);
		}
	}

	public void onDone() {
		if (account != null) {
			account.reportResult(null);
		}
	}

	public void onConnectionError(ConnectionException e) {
		report(e);
	}

	public void onSerializableError(SerializableException e) {
		report(e);
	}

	private void report(Exception e) {
		if (account != null) {
			account.reportResult(message == null ? new FeedbackException(e) : new FeedbackException(message, e));
		}
	}
}
