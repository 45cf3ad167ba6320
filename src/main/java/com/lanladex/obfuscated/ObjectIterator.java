package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Enumerates the items of a collection in its iteration order.
 */
public class ObjectIterator implements Enumeration<AbstractItem2> {
	private final Iterator items;

	public ObjectIterator(Collection items) {
		this.items = items.iterator();
	}

	public boolean hasMoreElements() {
		return items.hasNext();
	}

	public AbstractItem2 nextElement() {
		return (AbstractItem2) items.next();
	}
}
