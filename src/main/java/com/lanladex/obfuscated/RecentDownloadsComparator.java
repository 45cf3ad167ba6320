/*
 * Orders Item objects by size, largest first, reducing the long difference to -1, 0 or 1.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class RecentDownloadsComparator implements Comparator {

	final RecentDownloads recentDownloads;

	RecentDownloadsComparator(RecentDownloads recentdownloads) {
		this.recentDownloads = recentdownloads;
	}

	public int compareDescending(Item item, Item item1) {
		long lo = item1.getSize() - item.getSize();
		// Example: sizes 10 and 30 give lo = 30 - 10 = 20 > 0, so the result is 1 and the smaller
		// item sorts after the larger.
		return lo <= 0L ? lo != 0L ? -1 : 0 : 1;
	}

	public int compare(Object o1, Object o2) {
		return compareDescending((Item) o1, (Item) o2);
	}
}
