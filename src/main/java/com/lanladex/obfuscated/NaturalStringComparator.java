/*
 * Orders strings by delegating each comparison to the case-sensitive NaturalOrderComparators
 * helper.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Comparator that orders strings case-sensitive
 */
class NaturalStringComparator implements Comparator<String> {

	public int compare(String s1, String s2) {
		return NaturalOrderComparators.compareCaseSensitive(s1, s2);
	}
}
