package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

import java.util.Collection;

/**
 * KeyBatchOperation's step: the batch's result elements (its additional keys) are written, the
 * others locked; a result element that is deleted or never existed is skipped, as
 * ReferenceCollector skips stale references.
 */
class TolerantElementVisitor extends AbstractElementHandler {

	final KeyBatchOperation owner;

	TolerantElementVisitor(KeyBatchOperation owner) {
		this.owner = owner;
	}

	public Collection handleElement(Element2 element, boolean targetExists) {
		return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element) {
		if (owner.resultKeys != null && owner.resultKeys.contains(element.getKey())) {
			return TargetLockMode.TARGET;
		}
		return TargetLockMode.LOCK;
	}

	@Override
	public void rethrow(ElementException e) throws ElementException {
		if (e instanceof ElementDeletedException || e instanceof ElementNeverExistedException) {
			return;
		}
		throw e;
	}
}
