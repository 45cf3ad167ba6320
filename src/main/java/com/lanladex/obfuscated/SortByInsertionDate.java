package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Folders sort before non-folders, then by insertion date of the revision the host shows; entries
 * without an insertion date count as 0.
 */
class SortByInsertionDate implements Comparator {
	private long insertionDate(final ViewFileItem item) {
		try {
			final AbstractItem entry = item.getEntry();
			if (entry instanceof FilePreview) {
				return ((FilePreview) entry).getRevisionOffset(item.getHost().getLastUpdated());
			}
		} catch (ItemEmptyException e) {
		}
		return 0;
	}

	public int compareByInsertionDate(final ViewFileItem o1, final ViewFileItem o2) {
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
		return Long.compare(insertionDate(o1), insertionDate(o2));
	}

	public int compare(final Object o1, final Object o2) {
		return this.compareByInsertionDate((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
