package com.lanladex.obfuscated;

import java.util.Objects;

/**
 * Immutable pair of two Link2 values; either may be null. Equal pairs are one key of
 * TopItemCollector's counts, so the hits of one item (an index holds its documents of each
 * indexing run) count for one result.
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

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemPair && Objects.equals(first, ((ItemPair) obj).first) && Objects.equals(second, ((ItemPair) obj).second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}
}
