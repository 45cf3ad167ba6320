package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps track of the keys next to a searched key in a key list, walking forward and backward.
 */
public class KeyNeighborTracker {
	private ElementList2 keys;
	private FolderMatcher context;
	private ElementKey foundKey;
	private int forwardIndex;
	private int backwardIndex;
	private ElementKey backwardKey;
	private ElementKey forwardKey;

	public KeyNeighborTracker(ElementList2 keys, FolderMatcher context,
			int lastKeysIndex, ElementKey toSearch) {
		super();
		this.keys = keys;
		this.context = context;
		forwardIndex = lastKeysIndex;
		backwardIndex = lastKeysIndex;
		forwardKey = backwardKey = toSearch;
	}

	/**
	 * Returns keys to fetch next, or null when nothing more is needed. A match records foundKey
	 * instead.
	 */
	public Collection track(BaseElement element) {
		if (context.getAccessRights().equals(element.getName())) {
			if (context.matches(element)) {
				foundKey = element.getKey();
				return null;
			}
			return collectNeighbors(element.getKey());
		} else {
			// A non-matching element that equals a tracked key ends the walk in that direction.
			if (backwardKey != null && backwardKey.equals(element.getKey())) {
				backwardKey = null;
			}
			if (forwardKey != null && forwardKey.equals(element.getKey())) {
				forwardKey = null;
			}
		}
		return null;
	}

	private Collection collectNeighbors(ElementKey key) {
		final ArrayList list = new ArrayList();
		// check if necessary to get next key of the same type
		if (forwardKey != null && forwardKey.equals(key)) {
			forwardIndex++;
			if (forwardIndex >= keys.length()) {
				forwardKey = null; // we reached the end of the list
			} else {
				ElementKey nextKey = keys.keyAt(forwardIndex);
				if (nextKey.isOfSharedTypes()) {
					list.add(nextKey);
					forwardKey = nextKey;
				} else {
					forwardKey = null;
				}
			}
		}
		// check if necessary to get most recent key of the same type
		if (backwardKey != null && backwardKey.equals(key)) {
			// Backward walking assumes every earlier key is of a shared type and stops only at
			// index 0.
			if (backwardIndex > 0) {
				backwardIndex--;
				ElementKey previousKey = keys.keyAt(backwardIndex);
				assert previousKey.isOfSharedTypes();
				list.add(previousKey);
				backwardKey = previousKey;
			} else {
				backwardKey = null; // we reached the start of the list
			}
		}
		return list;
	}

	public ElementKey getFoundKey() {
		return foundKey;
	}
}
