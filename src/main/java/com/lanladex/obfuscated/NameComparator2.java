package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Orders the blank identities of Identity.loadAll by their description, ignoring case.
 */
class NameComparator2 implements Comparator {

	public int compareNames(Identity o1, Identity o2) {
		return o1.getDescription().compareToIgnoreCase(o2.getDescription());
	}

	public int compare(Object o1, Object o2) {
		return compareNames((Identity) o1, (Identity) o2);
	}
}
