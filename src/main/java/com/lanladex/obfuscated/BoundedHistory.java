/*
 * Keeps the latest items up to a fixed capacity, newest first, dropping the oldest on each add
 * once full; both methods lock the instance, and getList returns a snapshot copy.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BoundedHistory {

	private final int capacity;
	private final LinkedList items;

	public BoundedHistory(int capacity) {
		this.capacity = capacity;
		items = new LinkedList();
	}

	public synchronized void add(Object item) {
		if (items.size() == capacity) {
			items.removeLast();
		}
		items.addFirst(item);
	}

	public synchronized List getList() {
		return new ArrayList(items);
	}

}
