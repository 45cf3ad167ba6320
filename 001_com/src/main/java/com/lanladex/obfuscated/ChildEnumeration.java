package com.lanladex.obfuscated;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Enumerates a list of child items in list order.
 */
public class ChildEnumeration implements Enumeration<AbstractItem2> {

	private final Iterator iterator;

	public ChildEnumeration(List children) {
		this.iterator = children.iterator();
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public AbstractItem2 nextElement() {
		return (AbstractItem2) iterator.next();
	}
}
