package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Folders sort before non-folders, then by the image's lens; a missing value counts as "".
 */
class SortByLens implements Comparator {
	private String value(final ViewFileItem item) {
		try {
			final Extras info = item.getEntry().getStorageInfo();
			if ((info instanceof ImageFileInfo) && (((ImageFileInfo) info).getDateTaken() != null)) {
				return ((ImageFileInfo) info).getDateTaken();
			}
		} catch (ItemEmptyException e) {
		}
		return "";
	}

	public int compareValues(final ViewFileItem o1, final ViewFileItem o2) {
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
		return value(o1).compareTo(value(o2));
	}

	public int compare(final Object o1, final Object o2) {
		return this.compareValues((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
