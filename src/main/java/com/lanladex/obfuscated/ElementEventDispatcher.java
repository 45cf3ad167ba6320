package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;

/**
 * Registered by EventDispatcher with the download registry (ServiceHost) at each login: a download
 * that is added or removed for an element is passed to the element's cached holder as a
 * TRANSFER_STATE event, as EventDispatcher.dispatchTypedEvent passes typed events.
 */
class ElementEventDispatcher implements KeyedElementCallbacks {

	private final ElementCache4 elementManager;

	ElementEventDispatcher(ElementCache4 elementManager) {
		this.elementManager = elementManager;
	}

	public void addForKey(KeyKey key, ItemList2 ci, Download t) {
		fire(key.elem, t);
	}

	public void removeForKey(KeyKey key, Download t) {
		fire(key.elem, t);
	}

	public void addForElement(ElementKey key, ItemList2 ci, Download t) {
		fire(key, t);
	}

	public void removeForElement(ElementKey key, ItemList2 ci, Download t) {
		fire(key, t);
	}

	private void fire(ElementKey key, Download download) {
		ElementHolder holder = elementManager.getCached(key);
		if (holder != null) {
			holder.applyEvent(null, EEventType.TRANSFER_STATE, download);
		}
	}
}
