/*
 * Observer wrapper that takes each processed or skipped element as a Group2. It unlocks the
 * element with the stored member key, decrypts it against the group and then reports the group,
 * not the element, to the wrapped listener. Failures are passed on wrapped in an
 * ElementUndecryptableException that names the group.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class UndecryptableElementHandler2 implements ElementObserver {
	final GroupElement2			group;
	private final ElementObserver	listener;
	private final GroupMemberKey			key;

	UndecryptableElementHandler2(GroupElement2 targetGroup, ElementObserver source, GroupMemberKey groupKey) {
		group = targetGroup;
		listener = source;
		key = groupKey;
	}

	public void onElementProcessed(Element2 givenElement) {
		try {
			// On this path an undecryptable element is dropped without telling the listener,
			// whereas onElementSkipped reports it as a failure.
			prepareElement(listener, key, givenElement);
			listener.onElementProcessed(group);
		}
		catch (final ElementUndecryptableException e) {
			// unable to use key for prepareElement
		}
	}

	public void onElementSkipped(Element2 givenElement) {
		try {
			prepareElement(listener, key, givenElement);
			listener.onElementSkipped(group);

		}
		catch (final ElementUndecryptableException e) {
			onElementFailed(e);
		}
	}

	private void prepareElement(ElementObserver listener, GroupMemberKey targetKey, Element2 element)
			throws ElementUndecryptableException {
		// The element is cast to Group2, so any other element type fails here with
		// ClassCastException.
		Group2 targetGroup = (Group2) element;
		targetGroup.unlockWith(targetKey);
		targetGroup.decrypt(group);
	}

	public void onElementFailed(ElementException error) {
		listener.onElementFailed(new ElementUndecryptableException(group, error));
	}
}
