package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.Set;

/**
 * BaseElement.collectShareKeys' step on the key store's executor: adds the keys the element is
 * shared with (its share index entry, BaseElement.getSharedKeys) to the set.
 */
class ShareKeysTask implements Runnable {

	private final BaseElement element;
	private final Set set;

	ShareKeysTask(BaseElement element, Set set) {
		this.element = element;
		this.set = set;
	}

	public void run() {
		Collection keys = element.getSharedKeys();
		if (keys != null) {
			// the share index changes the collection while it loads, and the caller reads the set
			synchronized (keys) {
				synchronized (set) {
					set.addAll(keys);
				}
			}
		}
	}
}
