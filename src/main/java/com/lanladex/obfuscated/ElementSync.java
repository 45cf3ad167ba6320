package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;
import java.util.HashMap;
import com.lanladex.domain.meta.exception.InvalidTransactionContextException;

/**
 * Fetches the elements a transaction needs and builds the resulting transaction.
 */
public class ElementSync {

	TransactionJob transfer;
	ParentIndex secondaryStore;
	MissingElementLoader tertiaryStore;
	HashMap extraData;
	AbstractTransaction owner;
	TransactionalElementCache cryptoContext;

	boolean started;

	public ElementSync(AbstractTransaction owner, ElementKey root, ElementKey[] targets, boolean writeLock) {
		// pre-conditions
		for (int i = 0; i < targets.length; i++) {
			assert !targets[i].isImmutable();
			for (int j = i + 1; j < targets.length; j++)
				assert !targets[i].equals(targets[j]) : targets[i];
		}
		// The transactional cache is taken from the current session at construction, so the sync
		// is tied to the session active then.
		this.cryptoContext = AppContext.getSession().getTransactionalCache();
		this.transfer = new TransactionJob(owner, cryptoContext, root, targets, writeLock);
		this.owner = owner;
		this.started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * start the download of the required nodes
	 */
	public void start(ArrayList priorityElements) throws InvalidTransactionContextException {
		// Set before initialize so isStarted is already true if the loader calls back during
		// initialization.
		started = true;
		transfer.initialize(priorityElements, new ElementLoader2(this));
	}

	/**
	 * @return true if all CryptoNode have been decrypted and we can continue
	 *         the transaction
	 */
	public boolean isReady() throws TransactionExecutionException {
		// The secondary and tertiary stores are optional; a null store counts as ready, and all
		// present parts must be ready.
		return transfer.isReady() && 
			(secondaryStore == null || secondaryStore.isReady()) &&
			(tertiaryStore == null || tertiaryStore.isReady());
	}

	/**
	 * @return a transaction with decrypted CryptoNode.
	 */
	public Transaction2 createResult() {
		// The result shares the fetchers, target map and stores rather than copying them; it is
		// meant to be built only after isReady returns true.
		return	new Transaction2(cryptoContext,owner,transfer.getFetchers(),transfer.getTargetMap(),secondaryStore,tertiaryStore,extraData);
		
	}

}
