/*
 * Raw comparator that orders CountryCode objects by display name with String.compareTo. Ordering
 * is therefore case-sensitive and ignores locale, and any other object type fails the cast.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class NameComparator3 implements Comparator {

	public int compareNames(CountryCode o1, CountryCode o2) {
		return o1.getDisplayName().compareTo(o2.getDisplayName());
	}

	public int compare(Object o1, Object o2) {
		return compareNames((CountryCode) o1, (CountryCode) o2);
	}

}
