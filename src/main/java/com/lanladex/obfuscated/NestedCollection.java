package com.lanladex.obfuscated;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A collection implementation which actually stores collections as entries instead of adding all entries to a single collection. Efficient
 * adding, however worse than a normal collection on iterate.
 */
public class NestedCollection implements Collection {
	/**
	 * Actual container for objects and nested {@link Collection}s
	 */
	final List list = new ArrayList();

	/**
	 * Actual number of items
	 */
	private int size = 0;

	/**
	 * Modification count
	 */
	int modCount = 0;

	/**
	 * Objects marked as removed by remove(Object); unmarked again when they are added
	 */
	final Set removedItems = new HashSet();

	
	/**
	 * Adds a single object to this nested collection @see {@link Collection#add(Object)}
	 * 
	 * @param o
	 *          the object to add
	 * @return true
	 */
	public boolean add(Object o) {
		// The list holds plain objects and nested collections side by side; size counts leaf
		// items, not list entries.
		if (removedItems.remove(o)) {
			size += countOccurrences(o);
		}
		list.add(o);
		size++;
		// Adding an object lifts any earlier removal mark, so it becomes visible again in contains
		// and toArray.
		removedItems.remove(o);
		modCount++;
		return true;
	}


	/**
	 * Convenience method for adding {@link Collection}s c
	 * 
	 * @param c
	 *          the collection c to add
	 * @return true if c is not null and not empty, false otherwise
	 */
	public boolean addNested(Collection c) {
		if (c != null && !c.isEmpty()) {
			for (Iterator it = c.iterator(); it.hasNext();) {
				Object e = it.next();
				if (removedItems.remove(e)) {
					size += countOccurrences(e);
				}
			}
			// The collection is stored by reference, not copied, so later changes to c are seen
			// here but not reflected in size.
			list.add(c);
			size += c.size();
			// Every element of c is unmarked, so adding [a, b] makes a previously removed a
			// visible again.
			removedItems.removeAll(c);
			modCount++;
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Performs {@link #addNested(Collection)}
	 * 
	 * @param c
	 *          the collection c to add
	 * @return true if c is not null and not empty, false otherwise
	 */
	public boolean addAll(Collection c) {
		// Delegates so that null or empty input returns false instead of throwing.
		return addNested(c);
	}

	/**
	 * Clears this collection
	 * 
	 * @see Collection#clear()
	 */
	public void clear() {
		list.clear();
		removedItems.clear();
		size = 0;
		modCount++;
	}

	/**
	 * @param o an object, may be <code>null</code>
	 * @return true if this nested collection contains the object, false otherwise
	 * @see {@link Collection#contains(Object)}
	 * @see #containsAll(Collection)
	 */
	public boolean contains(Object o) {
		// A removal mark hides the object even if it still sits inside a nested collection.
		if (removedItems.contains(o)) {
			return false;
		}
		for (Object e : list) {
			if (e instanceof Collection) {
				// Nested collections are asked directly, using their own equality rules.
				if (((Collection) e).contains(o)) {
					return true;
				}
			} else {
				if (e == null && o == null) {
					return true;
				}
				if (e != null && e.equals(o)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param c
	 *          must be non-<code>null</code>
	 * @return true if this nested collection contains all objects from c, false otherwise
	 * @see {@link Collection#containsAll(Collection)}
	 */
	public boolean containsAll(Collection c) {
		for (Iterator it = c.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (!contains(obj)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if this nested collection is empty, false otherwise
	 * @see {@link Collection#isEmpty()}
	 */
	public boolean isEmpty() {
		if (size == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return an iterator over this collection
	 * @see {@link Collection#iterator()}
	 */
	public Iterator iterator() {
		return new FilteredIterator(this);
	}

	/**
	 * Removes an object from this collection. Very expensive operation, as it needs to search the whole collection 
	 * @param o
	 *          an object
	 * @return true if the object was removed
	 * @see {@link Collection#remove(Object)}
	 */
	public boolean remove(Object o) {
		int oldListSize = list.size();
		// Only a direct list entry equal to o is removed; matches inside nested collections stay
		// stored and are hidden by the mark below.
		boolean result = list.remove(o);
		if (result && !removedItems.contains(o)) {
			if (o instanceof Collection) {
				size -= ((Collection) o).size();
			} else {
				// list.size() shrank by one, so this subtracts exactly one from size.
				size = size + (list.size() - oldListSize);
			}
		}
		// Nested matches are subtracted only the first time o is marked, so removing the same
		// object twice does not count it twice.
		if (removedItems.add(o)) {
			for (Iterator subCollIt = list.iterator(); subCollIt.hasNext();) {
				Object subColl = subCollIt.next();
				if (subColl instanceof Collection) {
					for (Iterator elemIt = ((Collection) subColl).iterator(); elemIt.hasNext();) {
						Object elem = elemIt.next();
						if (o == null && elem == null) {
							// Each nested occurrence counts, so a nested collection holding o
							// twice lowers size by two.
							size--;
						} else if (o != null && o.equals(elem)) {
							size--;
						}
					}
				} else if (o == null ? subColl == null : o.equals(subColl)) {
					size--;
				}
			}
		}
		// The result reflects only direct list removal, not objects hidden inside nested
		// collections.
		return result;
	}


	/**
	 * @param c
	 *          a non-<code>null</code> collection
	 * @return <code>true</code> if the this nested collection has been modified by this operation
	 * @see {@link Collection#removeAll(Collection)}
	 */
	public boolean removeAll(Collection c) {
		boolean modified = false;
		for (Iterator it = c.iterator(); it.hasNext();) {
			Object obj = it.next();
			modified |= remove(obj);
		}
		return modified;
	}

	/**
	 * Not supported.
	 * 
	 * @return always <code>false</code>
	 */
	public boolean retainAll(Collection c) {
		// Leaves this collection unchanged whatever c contains.
		return false;
	}

	/**
	 * @return the number of objects in this nested collection
	 * @see {@link Collection#size()}
	 */
	public int size() {
		return size;
	}

	/**
	 * @return an <code>Object</code> array containing all objects from this nested collection
	 * @see {@link Collection#toArray()}
	 */
	public Object[] toArray() {
		// size is only a capacity hint; the loop decides the real count.
		List allItems = new ArrayList(size);
		for (Iterator it = this.list.iterator(); it.hasNext();) {
			Object oElem = it.next();
			if (oElem instanceof Collection) {
				for (Iterator i = ((Collection) oElem).iterator(); i.hasNext();) {
					Object o = i.next();
					if (!removedItems.contains(o)) {
						allItems.add(o);						
					}
				}
			} else {
				if (!removedItems.contains(oElem)) {
					allItems.add(oElem);
				}				
			}
		}
		return allItems.toArray();
	}

	/**
	 * @return an array containing all objects from this nested collection casted to the type of <code>a</code>
	 * @see {@link Collection#toArray(java.lang.Object[])}
	 */
	public Object[] toArray(Object[] a) {
		Object[] objs = toArray();
		// The result is always newly allocated with a's component type; a itself is never filled,
		// even when large enough.
		Object[] retVal = (Object[]) Array.newInstance(a.getClass().getComponentType(), objs.length);
		System.arraycopy(objs, 0, retVal, 0, retVal.length);
		return retVal;
	}

	private int countOccurrences(Object o) {
		int count = 0;
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof Collection) {
				for (Iterator i = ((Collection) e).iterator(); i.hasNext();) {
					Object elem = i.next();
					if (o == null ? elem == null : o.equals(elem)) {
						count++;
					}
				}
			} else if (o == null ? e == null : o.equals(e)) {
				count++;
			}
		}
		return count;
	}

}
