/*
 * Sorts items whose loadItem result is a RecycleBinItem after the others, and orders the rest by
 * EntryNameComparator on their loaded items.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
	public int compareSortKeys(AbstractItem2 o1, AbstractItem2 o2) {
		Comparator c = new EntryNameComparator();
		if (o1.loadItem() instanceof RecycleBinItem)
			return 1;
		if (o2.loadItem() instanceof RecycleBinItem)
			return -1;
		return c.compare(o1.loadItem(), o2
				.loadItem());
	}

	public int compare(Object o1, Object o2) {
		return compareSortKeys((AbstractItem2) o1,
				(AbstractItem2) o2);
	}
}
