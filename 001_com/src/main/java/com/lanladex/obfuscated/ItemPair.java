package com.lanladex.obfuscated;

/**
 * Immutable pair of two Link2 values; either may be null.
 */
public class ItemPair {
	private Link2 first;
	private Link2 second;

	public ItemPair(Link2 first, Link2 second) {
		this.first = first;
		this.second = second;
	}

	public Link2 getFirst() {
		return first;
	}

	public Link2 getSecond() {
		return second;
	}
}
