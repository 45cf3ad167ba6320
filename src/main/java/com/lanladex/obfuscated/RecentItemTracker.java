/*
 * Keeps the last seven key and address pairs in a ring buffer and reports whether a new pair was
 * already among them.
 */
package com.lanladex.obfuscated;

public class RecentItemTracker {

	private int[] keys = new int[7];

	private NetworkAddress[] values = new NetworkAddress[7];

	int pos = 0;

	public boolean addIfAbsent(int key, NetworkAddress value) {
		boolean fres = true;

		for (int i = 0; i < this.keys.length; i++) {
			if (keys[i] == key && (value == null || value.equals(values[i]))) {
				fres = false;
				break;
			}
		}

		// The pair is stored even when a match was found, overwriting the oldest slot.
		keys[pos] = key;
		values[pos] = value;
		pos = (pos + 1) % 7;

		return fres;
	}
}
