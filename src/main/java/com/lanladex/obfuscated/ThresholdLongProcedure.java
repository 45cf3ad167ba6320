/*
 * Trove procedure that returns true for entries whose last-access value is at or after the
 * threshold and false for older ones.
 */
package com.lanladex.obfuscated;

import gnu.trove.TLongLongProcedure;

class ThresholdLongProcedure implements TLongLongProcedure {

	final RecentElementCache owner;
	private final long threshold;

	ThresholdLongProcedure(RecentElementCache recent_element_cache, long threshold){
		owner=recent_element_cache;
		this.threshold = threshold;
	}

	public boolean execute(long id, long last_access) {
		if (last_access >= threshold)
			return true;
		return false;
	}
}
