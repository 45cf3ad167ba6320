/*
 * Builds a UserAccessTransaction from the service's element and the holder's key, submits it and
 * waits for it to finish. ItemEmptyException and TransactionExecutionException are both rethrown
 * wrapped in FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

class TransactionTask implements FeedbackRunnable {

	final UnlinkUserAction2 owner;
	private final Element3 service;
	private final ElementHolder keyProvider;
	
	TransactionTask(UnlinkUserAction2 owner, Element3 service, ElementHolder keyProvider) {
		this.owner = owner;
		this.service = service;
		this.keyProvider = keyProvider;
	}

	@Override
	public void run() throws FeedbackException {
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The element is fetched before the key, so an ItemEmptyException from getElement ends
			// the run before any transaction exists or is submitted.
			UserAccessTransaction transaction = new UserAccessTransaction(service.getElement(), keyProvider.getKey());
			transaction.submit();
			transaction.awaitCompletion();
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} catch (TransactionExecutionException e) {
			throw new FeedbackException(e);
		}
	}

}
