package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Hands an element SyncController loaded to its handleUpdate, a failed load to its handleError.
 */
class SyncLoadCallback implements ElementObserver {

	final SyncController owner;

	SyncLoadCallback(SyncController owner) {
		this.owner = owner;
	}

	public void onElementProcessed(Element2 element) {
		owner.handleUpdate(element);
	}

	public void onElementFailed(ElementException e) {
		owner.handleError(e);
	}

	/**
	 * A skip is not the answer: the element or the failure still follows.
	 */
	public void onElementSkipped(Element2 element) {
	}
}
