package com.lanladex.obfuscated;

import java.util.Comparator;

class ItemComparator5 implements Comparator {
	public int compareItems(SortableEntry item1, SortableEntry item2) {
		return item1.compareKeys(item2);
	}

	/**
	 * Throws ClassCastException for objects that are not SortableEntry.
	 */
	public int compare(Object o1, Object o2) {
		return this.compareItems((SortableEntry) o1, (SortableEntry) o2);
	}
}
