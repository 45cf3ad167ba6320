package com.lanladex.obfuscated;

import java.util.Comparator;

class ItemComparator5 implements Comparator {
	public int compareItems(ComparableItem item1, ComparableItem item2) {
		return item1.compareKeys(item2);
	}

	/**
	 * Throws ClassCastException for objects that are not ComparableItem.
	 */
	public int compare(Object o1, Object o2) {
		return this.compareItems((ComparableItem) o1, (ComparableItem) o2);
	}
}
