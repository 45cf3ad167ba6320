/*
 * Unordered pair of element keys for use as a hash key: the constructor stores the smaller key
 * first, so (a, b) and (b, a) give equal ids, and the XOR in hashCode gives the same hash either
 * way.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class ElementId {

	private ElementKey first;
	private ElementKey second;

	public ElementId(ChangeEvent e) {
		// Takes the event's first two keys; an event with fewer throws.
		this(e.getKeys()[0], e.getKeys()[1]);
	}
	
	// keys are stored in sorted order so that the pair is order-independent
	public ElementId(ElementKey first, ElementKey second) {
		if (first.compareTo(second) > 0) {
			ElementKey swap = second;
			second = first;
			first = swap;
		}
		this.first = first;
		this.second = second;
	}

	@Override
	public int hashCode() {
		return this.first.hashCode() ^ this.second.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		ElementId other = (ElementId) o;
		return this.first.equals(other.first) && this.second.equals(other.second);
	}
}
