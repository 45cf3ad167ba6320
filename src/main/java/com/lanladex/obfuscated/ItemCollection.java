package com.lanladex.obfuscated;

import java.util.Iterator;

/**
 * Labelled items consists of a collection of elements which can be added and
 * removed incrementally.
 * 
 * 
 */
public interface ItemCollection {
	/**
	 * Add an element to the collection.
	 */
	public boolean add(Labeled e);

	/**
	 * Remove an element from the collection.
	 */
	public boolean remove(Labeled e);

	/**
	 * Iterates the current elements; the element type is not fixed here.
	 */
	public Iterator iterator();
}
