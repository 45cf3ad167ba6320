/*
 * Runnable that, unless the container reached through its owner chain is disposed, decrements the
 * container's pending-request count, stores the error on it and passes it to the callback; a
 * disposed container gets no callback.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementErrorTask implements Runnable {
	final ElementOperationCallback owner;
	private final ElementException error;
	private final CycleListener callback;

	ElementErrorTask(ElementOperationCallback owner, ElementException error, CycleListener callback) {
		this.owner = owner;
		this.error = error;
		this.callback = callback;
	}

	public void run() {
		if (!owner.owner.owner.container.isDisposed()) {
			owner.owner.owner.container.pendingRequests--;
			owner.owner.owner.container.setException(error);
			callback.elementAvailable(owner.owner.owner.container);
		}
	}
}
