package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the properties of the header menu by the display names of their columns, in the order of
 * the current locale.
 */
class PropertyOrderComparator implements Comparator {
	final ColumnHeaderMenuListener owner;
	private final Collator collator = Collator.getInstance();

	PropertyOrderComparator(ColumnHeaderMenuListener owner) {
		this.owner = owner;
	}

	private String nameOf(Object property) {
		return ((TableColumnDefinition) owner.owner.columnDefinitions.get((EProperty) property)).getDisplayName();
	}

	public int compare(Object o1, Object o2) {
		return collator.compare(nameOf(o1), nameOf(o2));
	}
}
