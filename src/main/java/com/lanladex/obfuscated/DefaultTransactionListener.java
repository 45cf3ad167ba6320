package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

/**
 * The listener AbstractTransaction.ensureListener sets: it hands the outcome to the session's
 * default listener (MetaStorageService.getDefaultListener) when one is set, also for the silent
 * aborts that the default listener is otherwise not told of.
 */
public class DefaultTransactionListener implements TransactionListener {

	public void onFailure(AbstractTransaction transaction, TransactionExecutionException exception) {
		TransactionListener delegate = AppContext.getSession().getDefaultListener();
		if (delegate != null) {
			delegate.onFailure(transaction, exception);
		}
	}

	public void onSuccess(AbstractTransaction transaction) {
		TransactionListener delegate = AppContext.getSession().getDefaultListener();
		if (delegate != null) {
			delegate.onSuccess(transaction);
		}
	}
}
