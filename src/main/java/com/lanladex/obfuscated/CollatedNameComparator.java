package com.lanladex.obfuscated;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders MenuAction objects by sort name. Any other type passed to compare throws
 * ClassCastException.
 */
public class CollatedNameComparator implements Comparator {
	
	// Names are sorted according to the current locale, therefore
	// we use a Collator.
	private Comparator comparator =
			NaturalOrderComparators.comparatorFor(Collator.getInstance(LocalizedMessages.getCurrentLocale()));
	
	public int compareNames(MenuAction o1, MenuAction o2) {
		String name1 = o1.getName();
		String name2 = o2.getName();
		return comparator.compare(name1, name2);
	}

	public int compare(Object o1, Object o2) {
		return compareNames((MenuAction) o1, (MenuAction) o2);
	}

}
