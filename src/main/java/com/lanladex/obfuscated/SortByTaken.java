package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Folders sort before non-folders, then by the date an image was taken; items without image info
 * count as 0.
 */
class SortByTaken implements Comparator {
	private long taken(final ViewFileItem item) {
		try {
			final Extras info = item.getEntry().getStorageInfo();
			if (info instanceof ImageFileInfo) {
				return ((ImageFileInfo) info).getFileSize();
			}
		} catch (ItemEmptyException e) {
		}
		return 0;
	}

	public int compareByTaken(final ViewFileItem o1, final ViewFileItem o2) {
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
		return Long.compare(taken(o1), taken(o2));
	}

	public int compare(final Object o1, final Object o2) {
		return this.compareByTaken((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
