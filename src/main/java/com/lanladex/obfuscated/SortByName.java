package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.text.Collator;
import java.util.Comparator;

class SortByName implements Comparator {
	Comparator	comparator	= NaturalOrderComparators.comparatorFor(Collator.getInstance());

	public int compareItems(ViewFileItem tableItem1, ViewFileItem tableItem2) {
		try {
			// Folders always sort before non-folders.
			if (tableItem1.getEntry() instanceof ContextItem && !(tableItem2.getEntry() instanceof ContextItem)) {
				return -1;
			}

			if (!(tableItem1.getEntry() instanceof ContextItem) && tableItem2.getEntry() instanceof ContextItem) {
				return 1;
			}

			FileName object1 = null;
			FileName object2 = null;

			try {
				if (tableItem1.isLink()) {
					object1 = ((LinkItem) tableItem1.getSelectedItem()).getProperties();
				}
				else {
					object1 = tableItem1.getEntry().getElementName();
				}
			}
			catch (final ItemEmptyException e) {
				// name stays null
			}

			try {
				if (tableItem2.isLink()) {
					object2 = ((LinkItem) tableItem2.getSelectedItem()).getProperties();
				}
				else {
					object2 = tableItem2.getEntry().getElementName();
				}
			}
			catch (final ItemEmptyException e) {
				// name stays null
			}

			// A missing name sorts after a present one; two missing names compare equal. Names are
			// compared with the locale collator in natural order.
			return object1 == null ? (object2 == null ? 0 : 1) : (object2 == null ? -1 : comparator.compare(
					object1.getName(), object2.getName()));
		}
		catch (final ItemEmptyException e) {
			// An empty entry makes the pair compare equal, so ordering of such items is
			// unspecified.
			return 0;
		}
	}

	@Override
	public int compare(Object tableItem1, Object tableItem2) {
		return compareItems((ViewFileItem) tableItem1, (ViewFileItem) tableItem2);
	}

}
