package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Collects the actions SubscriptionManager turns into notifications, and refreshes the element
 * each one acts on (its owner and target) once all are in, each element once however many
 * actions name it.
 */
class ElementBatcher {

	private final LinkedHashSet keys = new LinkedHashSet();

	public void addItem(DataRecord2 action) {
		keys.add(new KeyKey(action.getOwner(), action.getTarget()));
	}

	public void refresh() {
		for (Iterator it = keys.iterator(); it.hasNext();) {
			KeyKey key = (KeyKey) it.next();
			ElementFacade.getInstance().getNodeByKeys(key.user, key.elem).refresh();
		}
		keys.clear();
	}
}
