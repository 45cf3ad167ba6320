package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Reverses the wrapped comparator; used for the REVERSE_ sort orders.
 */
class isShareMode implements Comparator {
	private final Comparator comparator;

	public isShareMode(Comparator comparator) {
		this.comparator = comparator;
	}

	public int compare(Object o1, Object o2) {
		return this.comparator.compare(o2, o1);
	}
}
