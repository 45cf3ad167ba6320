package com.lanladex.obfuscated;

/**
 * The success counterpart of ElementErrorTask, run by the sync service once the refreshed element
 * has been processed: the refresh's listener is told that the container's cache entry holds its
 * element.
 */
class TreeRefreshTask implements Runnable {
	final ElementOperationCallback owner;
	private final Element2 element;
	private final CycleListener callback;

	TreeRefreshTask(ElementOperationCallback owner, Element2 element, CycleListener callback) {
		this.owner = owner;
		this.element = element;
		this.callback = callback;
	}

	public void run() {
		assert element != null;
		// as ElementErrorTask, with the element in the entry instead of the error
		if (!owner.owner.owner.container.isDisposed()) {
			owner.owner.owner.container.pendingRequests--;
			owner.owner.owner.container.setElement(element);
			callback.elementAvailable(owner.owner.owner.container);
		}
	}
}
