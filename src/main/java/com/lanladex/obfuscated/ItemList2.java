/*
 * List of downloads backed by an array that ArrayUtils replaces with a new array one longer or one
 * shorter on each add or remove.
 */
package com.lanladex.obfuscated;

public class ItemList2 {

	private Download[] items;
	
	public ItemList2(Download... items) {
		this.items = items;
	}

	public void add(Download item) {
		items = ArrayUtils.append(items, item, new Download[items.length + 1]);
	}
	
	public boolean isEmpty() {
		if(items.length == 0)
			return true;
		return false;
			
	}

	public void remove(Download item) {
		if (items.length > 0) {
			items = ArrayUtils.remove(items, item, new Download[items.length - 1]);
		}
	}

	public Download[] toArray() {
		// Returns the internal array itself, so callers see it until the next add or remove
		// replaces it.
		return items;
	}

	public int size() {
		return items.length;
	}

}
