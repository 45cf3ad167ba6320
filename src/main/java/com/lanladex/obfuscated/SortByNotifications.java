package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.Comparator;

/**
 * Folders sort before non-folders, then items with notifications before items without.
 */
class SortByNotifications implements Comparator {
	private boolean hasNotifications(final ViewFileItem item) {
		try {
			// getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return item.getSelectionHelper().hasNotifications();
		} catch (NotLoggedInModelException e) {
			return false;
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	public int compareByNotifications(final ViewFileItem o1, final ViewFileItem o2) {
		try {
			if ((o1.getEntry() instanceof ContextItem) && !(o2.getEntry() instanceof ContextItem)) {
				return -1;
			}
			if (!(o1.getEntry() instanceof ContextItem) && (o2.getEntry() instanceof ContextItem)) {
				return 1;
			}
		} catch (ItemEmptyException e) {
			return 0;
		}
		final boolean n1 = hasNotifications(o1);
		final boolean n2 = hasNotifications(o2);
		if (n1 == n2) {
			return 0;
		}
		return n1 ? -1 : 1;
	}

	public int compare(final Object o1, final Object o2) {
		return this.compareByNotifications((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
