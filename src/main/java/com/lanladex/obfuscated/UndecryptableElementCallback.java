package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Hears an element that a DelegatingCallback had opened with the owner's entry store and tells
 * the delegate, once, as OnceNotifier's listeners do: an element opened with its keys as skipped
 * (a first load) or processed (an update), as it came in; one left locked as undecryptable.
 */
class UndecryptableElementCallback implements ItemChangeListener {

	final DelegatingCallback owner;

	private final boolean skipped;

	private final ElementObserver delegate;

	UndecryptableElementCallback(DelegatingCallback owner, boolean skipped, ElementObserver delegate) {
		this.owner = owner;
		this.skipped = skipped;
		this.delegate = delegate;
	}

	public void onItemToggled(BaseElement element, boolean isShown) {
		notifyDelegate(element);
	}

	public void onItemChanged(BaseElement element, boolean structureChange) {
		notifyDelegate(element);
	}

	/**
	 * The element could not be opened.
	 */
	public void onItemRemoved(BaseElement element) {
		if (takeTurn()) {
			delegate.onElementFailed(new ElementUndecryptableException(element));
		}
	}

	private void notifyDelegate(BaseElement element) {
		if (!takeTurn()) {
			return;
		}
		// A failed unlock is reported as a change of the still locked element (ElementAccessHandler).
		if (!element.isUnlocked()) {
			delegate.onElementFailed(new ElementUndecryptableException(element));
		} else if (skipped) {
			delegate.onElementSkipped(element);
		} else {
			delegate.onElementProcessed(element);
		}
	}

	/**
	 * The notified flag is checked and set under the owner's lock; the delegate is called outside it.
	 */
	private boolean takeTurn() {
		synchronized (owner) {
			if (owner.notified) {
				return false;
			}
			owner.notified = true;
			return true;
		}
	}
}
