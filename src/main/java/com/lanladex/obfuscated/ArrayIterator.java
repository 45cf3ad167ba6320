/*
 * Walks a fixed array from index 0 to its end, one element per next(). hasNext() compares pos with
 * the array length, and remove() is not supported.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;

class ArrayIterator implements Iterator {

	int pos;
	
	private final Object[] items;
	final ObjectList owner;

	ArrayIterator(ObjectList list, Object[] items) {
		this.owner = list;
		this.items = items;
		pos = 0;
	}

	public boolean hasNext() {
		if (pos < items.length) {
			return true;
		}
		return false;
	}

	public Object next() {
		return items[pos++];
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
