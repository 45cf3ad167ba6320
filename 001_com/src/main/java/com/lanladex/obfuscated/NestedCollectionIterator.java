package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a {@link NestedCollection}: the objects of its list in order, with each nested
 * collection's objects in place of the collection, leaving out objects marked as removed. The
 * nested collection must not be changed while iterating; remove is not supported.
 */
class NestedCollectionIterator implements Iterator {
	private final NestedCollection owner;
	private final int expectedModCount;
	private final Iterator outer;
	private Iterator inner;
	private boolean hasNext;
	private Object next;

	NestedCollectionIterator(NestedCollection owner) {
		this.owner = owner;
		this.expectedModCount = owner.modCount;
		this.outer = owner.list.iterator();
		advance();
	}

	private void advance() {
		while (true) {
			Object candidate;
			if (inner != null && inner.hasNext()) {
				candidate = inner.next();
			} else if (outer.hasNext()) {
				Object entry = outer.next();
				if (entry instanceof Collection) {
					inner = ((Collection) entry).iterator();
					continue;
				}
				inner = null;
				candidate = entry;
			} else {
				hasNext = false;
				next = null;
				return;
			}
			if (!owner.removedItems.contains(candidate)) {
				hasNext = true;
				next = candidate;
				return;
			}
		}
	}

	public boolean hasNext() {
		return hasNext;
	}

	public Object next() {
		if (owner.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		if (!hasNext) {
			throw new NoSuchElementException();
		}
		Object result = next;
		advance();
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
