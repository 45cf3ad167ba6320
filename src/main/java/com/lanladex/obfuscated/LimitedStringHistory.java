package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The most recent strings added, oldest first; once it holds MAX_ENTRIES strings, each new one
 * drops the oldest. Safe for use from several threads.
 */
public class LimitedStringHistory {

	private static final int MAX_ENTRIES = 1000;

	private final LinkedList entries = new LinkedList();

	public synchronized void add(String entry) {
		entries.addLast(entry);
		if (entries.size() > MAX_ENTRIES) {
			entries.removeFirst();
		}
	}

	/**
	 * @return a copy of the strings held now, oldest first
	 */
	public synchronized Collection snapshot() {
		return new ArrayList(entries);
	}
}
