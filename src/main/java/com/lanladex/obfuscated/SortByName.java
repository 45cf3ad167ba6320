/*
 * Comparator for table rows that puts ContextItem entries before all others and orders the rest by
 * name. Link rows take their name from the LinkItem properties and other rows from the entry's
 * element name. Names are compared with a natural-order comparator built on the default-locale
 * Collator.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.text.Collator;
import java.util.Comparator;

class SortByName implements Comparator {
	Comparator	comparator	= NaturalOrderComparators.comparatorFor(Collator.getInstance());

	public int compareItems(ViewFileItem tableItem1, ViewFileItem tableItem2) {
		try {
			// A ContextItem row compared with a file row gives -1 and the reverse order gives 1;
			// two ContextItem rows go on to the name comparison.
			if (tableItem1.getEntry() instanceof ContextItem && !(tableItem2.getEntry() instanceof ContextItem)) {
				return -1;
			}

			if (!(tableItem1.getEntry() instanceof ContextItem) && tableItem2.getEntry() instanceof ContextItem) {
				return 1;
			}

			FileName name1 = null;
			FileName name2 = null;

			try {
				if (tableItem1.isLink()) {
					name1 = ((LinkItem) tableItem1.getSelectedItem()).getProperties();
				}
				else {
					name1 = tableItem1.getEntry().getElementName();
				}
			}
			catch (final ItemEmptyException e) {
				// name stays null
			}

			try {
				if (tableItem2.isLink()) {
					name2 = ((LinkItem) tableItem2.getSelectedItem()).getProperties();
				}
				else {
					name2 = tableItem2.getEntry().getElementName();
				}
			}
			catch (final ItemEmptyException e) {
				// name stays null
			}

			// A row whose name could not be read sorts after named rows, and two unnamed rows
			// compare equal.
			return name1 == null ? (name2 == null ? 0 : 1) : (name2 == null ? -1 : comparator.compare(
					name1.getName(), name2.getName()));
		}
		catch (final ItemEmptyException e) {
			// If reading an entry fails as empty, the pair counts as equal.
			return 0;
		}
	}

	@Override
	public int compare(Object tableItem1, Object tableItem2) {
		return compareItems((ViewFileItem) tableItem1, (ViewFileItem) tableItem2);
	}

}
