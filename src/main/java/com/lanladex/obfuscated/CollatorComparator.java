package com.lanladex.obfuscated;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator that orders strings in natural order, comparing text with the given collator
 */
class CollatorComparator implements Comparator<String> {

	private final Collator collator;

	CollatorComparator(final Collator collator) {
		this.collator = collator;
	}

	/**
	 * Delegates to NaturalOrderComparators with the collator.
	 */
	public int compare(String s1, String s2) {
		return NaturalOrderComparators.compareWith(this.collator, s1, s2);
	}
}
