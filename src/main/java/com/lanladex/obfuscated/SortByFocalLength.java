/*
 * Orders ViewFileItem rows with folder entries ahead of all others. Within each group, rows are
 * ordered by the leading number of the image's exposure text, ascending. Rows without image info,
 * without exposure text, with an empty entry or with unparsable text count as 0.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByFocalLength implements Comparator {

	
	/**
	 * gets the first leading (int or float) and converts it to a float value
	 * @param name a string with a leading number e.g. "1.23456 example name"
	 * @return 1.23456 
	 */
	private float parseLeadingNumber(String name) {
		try {
			// The number must be followed by a space. "1,5 s" becomes "1.5" and parses to 1.5. "2"
			// with no space, or any parse failure, gives 0.
			if (name.indexOf(' ') > -1) {
				String firstCol = name.substring(0, name.indexOf(' '));
				if (firstCol.indexOf(',') > -1) {
					firstCol = firstCol.replaceAll(",", ".");
				}
				return Float.valueOf(firstCol);
			} else {
				return 0;
			}
		} catch (Throwable t) {
			return 0;
		}
	}
	
	public int compareItems(ViewFileItem a, ViewFileItem b) {
		try {
			// Folders sort before non-folders whatever their values; two entries of the same kind
			// fall through to the value comparison.
			if (a.getEntry() instanceof ContextItem && !(b.getEntry() instanceof ContextItem) ) {
				return -1;
			} else if (!(a.getEntry() instanceof ContextItem) && b.getEntry() instanceof ContextItem) {
				return 1;
			}
			
			float aValue = 0;
			try {
				Extras stoInfoA = a.getEntry().getStorageInfo();
				if (stoInfoA instanceof ImageFileInfo) {
					if (((ImageFileInfo)stoInfoA).getExposure() != null) {
						aValue = parseLeadingNumber(((ImageFileInfo)stoInfoA).getExposure());
					}
				}
			} catch(ItemEmptyException e) {}
			float bValue = 0;
			try {
				Extras stoInfoB = b.getEntry().getStorageInfo();
				if (stoInfoB instanceof ImageFileInfo) {
					if (((ImageFileInfo)stoInfoB).getExposure() != null) {
						bValue = parseLeadingNumber(((ImageFileInfo)stoInfoB).getExposure());
					}
				}	
			} catch(ItemEmptyException e) {}
			// The sign of the difference is mapped to -1, 0 or 1 instead of being cast. For
			// example, 1.5 vs 1.2 gives 0.3, which yields 1; a cast would have truncated it to 0.
			float result = aValue - bValue;
			if (result < 0)
				return -1;
			return (result > 0) ? 1 : 0;
		} catch (ItemEmptyException e) {
			return 0;
		}
	}

	public int compare(Object a, Object b) {
		return compareItems((ViewFileItem) a, (ViewFileItem) b);
	}
}
