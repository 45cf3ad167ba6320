package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

/**
 * Callback for the outcome of a transaction, with the exception when it fails.
 */
public interface TransactionListener {
	void onFailure(AbstractTransaction transaction, TransactionExecutionException exception);

	void onSuccess(AbstractTransaction transaction);
}
