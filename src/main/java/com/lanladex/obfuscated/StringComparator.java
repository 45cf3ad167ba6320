/*
 * Orders strings by delegating each comparison to the case-insensitive NaturalOrderComparators
 * helper.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Comparator that orders strings case-insensitive
 */
class StringComparator implements Comparator<String> {

	public int compare(String s1, String s2) {
		return NaturalOrderComparators.compareCaseInsensitive(s1, s2);
	}	
}
