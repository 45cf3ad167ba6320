package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

/**
 * Filter that marks its transaction aborted when the watched location shows a revision whose
 * content key is not among the runner's failed keys.
 */
class ElementWatcher2 extends SubscriptionFilter {

	final AbortableTransaction transaction;

	ElementWatcher2(AbortableTransaction deleteMultipleFilesBusinessTransaction, AbstractRequestHandler base,
			ElementKey child, boolean remove) {
		super(base, child, remove);
		transaction = deleteMultipleFilesBusinessTransaction;
	}

	@Override
	public TargetLockMode getLockMode(Element2 currentRevision) {
		try {
			// getOrFetchRevision throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			// Abort the transaction when the watched location changed to a revision not known as failed.
			if (currentRevision.getKey().equals(transaction.runner.element.getKey())) {
				// Fetching the revision may fail or be interrupted; either case is swallowed and
				// leaves the transaction running.
				boolean eq = !transaction.runner.failed.contains(((FileElement) currentRevision).getOrFetchRevision(false)
						.getPrincipal());
				if (eq) {
					transaction.aborted = true;
				}
			}
		} catch (ElementException exception) {
		} catch (InterruptedException exception) {
		}
		// The base policy is always returned, whether or not the abort flag was set.
		return super.getLockMode(currentRevision);
	}


}
