/*
 * A delete-elements transaction that runs silently and can be cancelled from outside. Each child
 * element gets an ElementWatcher2 that shares this transaction and may set its aborted flag. The
 * next call to runSteps then throws TransactionSilentAbortException before any step runs.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

class AbortableTransaction extends DeleteElementsTransaction {

	boolean aborted = false;

	final MultiTaskRunner runner;

	AbortableTransaction(MultiTaskRunner runner, BaseElement context, ElementKey[] elements,
			ElementRecord2[] requirements) {
		super(context, elements, requirements);
		this.runner = runner;
	}

	@Override
	protected boolean isSilent() {
		return true;
	}

	@Override
	protected SubscriptionFilter createChild(ElementKey elementKey) {
		return new ElementWatcher2(this, (AbstractRequestHandler) getTrigger(), elementKey, true);
	}


	@Override
	protected void runSteps(ElementBranch dataProvider) throws TransactionSilentAbortException {
		if (aborted) {
			throw new TransactionSilentAbortException();
		}
		super.runSteps(dataProvider);
	}

}
