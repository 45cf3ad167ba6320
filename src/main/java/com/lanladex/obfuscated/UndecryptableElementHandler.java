/*
 * Wraps another observer so that each processed or skipped element is used to unlock a group
 * element. The element's key selects an entry in the group's key tree; that entry is rekeyed from
 * the folder and reference and then unlocks the group. Afterwards the event is passed to the
 * delegate, naming the group instead of the element. Decryption failures during processing, and
 * all failure events, reach the delegate as ElementUndecryptableException for the group.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class UndecryptableElementHandler implements ElementObserver {
	
	final GroupElement2 element;
	private final FolderElement store;
	private final ElementReference context;
	private final ElementObserver delegate;

	UndecryptableElementHandler(GroupElement2 element, FolderElement store, ElementReference context, ElementObserver delegate) {
		this.element = element;
		this.store = store;
		this.context = context;
		this.delegate = delegate;
	}
	
	public void onElementProcessed(Element2 e) {
		try {
			decryptElement(store, context, e);
			delegate.onElementProcessed(element);
		} catch (ElementUndecryptableException eux) {
			delegate.onElementFailed(new ElementUndecryptableException(element, eux));
		}
	}

	public void onElementSkipped(Element2 e) {
		// If decryption fails on a skipped element, the delegate is not told of the skip.
		try {
			decryptElement(store, context, e);
			delegate.onElementSkipped(element);
		} catch (ElementUndecryptableException eux) {
		}
	}

	private void decryptElement(FolderElement store, ElementReference context, Element2 e) throws ElementUndecryptableException {
		// The element must be a KeyedElement.
		final KeyedElement hb = (KeyedElement)e;
		final ElementKey id = hb.getElementKey();
		final GroupMember v = element.getKeyTree().getEntry(id);
		v.rekeyFrom(store, context, hb);
		element.unlockWith(v);
	}

	public void onElementFailed(ElementException e) {
		if (e.doesNotExist()) {
			// An element that does not exist queues an access check for its key before the failure
			// is passed on.
			store.queueAccessCheck(e.getKey());
		}
		delegate.onElementFailed(new ElementUndecryptableException(element, e));
	}
}
