package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

/**
 * Hands the outcome of a transaction to an Account: null when it succeeded, otherwise the failure
 * as a FeedbackException, under the given message when there is one.
 */
public class ExceptionFeedbackConverter implements TransactionListener {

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
}
