package com.lanladex.obfuscated;

/**
 * Listener of the recent downloads list, told of each item added, changed or removed.
 */
public interface ItemObserver {

	void addListener(Item item);

	void removeListener(Item item);

	void notifyChanged();
}
