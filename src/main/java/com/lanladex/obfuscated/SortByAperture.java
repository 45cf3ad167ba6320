/*
 * Orders view items by a number parsed from each entry's image info, placing context items before
 * all other items. An item without image info, without a value, or whose text does not parse
 * counts as 0, so it sorts first among non-context items.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByAperture implements Comparator {
	/**
	 * Only text starting with f or F yields a value, after commas become dots: "F2,8" becomes
	 * "F2.8" and gives 2.8; anything else, or a parse failure, gives 0.
	 */
	private float parseFloatSuffix(String s) {
		try {
			if (s.startsWith("f") || s.startsWith("F")) {
				if (s.indexOf(',') > -1) s = s.replaceAll(",", ".");
				return Float.valueOf(s.substring(1));
			} else {
				return 0.0f;
			}
		} catch (Throwable e) {
			return 0.0f;
		}
	}

	public int compareFloatValues(ViewFileItem item1, ViewFileItem item2) {
		try {
			if (item1.getEntry() instanceof ContextItem && !(item2.getEntry() instanceof ContextItem))
				return -1;
			else if(!(item1.getEntry() instanceof ContextItem) && item2.getEntry() instanceof ContextItem)
				return 1;
			float value1 = 0, value2 = 0;
			try {
				Extras info = item1.getEntry().getStorageInfo();
				if ((info instanceof ImageFileInfo)) {
					if (((ImageFileInfo) info).getMake() != null) {
						value1 = parseFloatSuffix(((ImageFileInfo) info).getMake());
					}
				}
			} catch (ItemEmptyException ie) {
			}

			try {
				Extras info = item2.getEntry().getStorageInfo();
				if ((info instanceof ImageFileInfo)) {
					if (((ImageFileInfo) info).getMake() != null) {
						value2 = parseFloatSuffix(((ImageFileInfo) info).getMake());
					}
				}
			} catch (ItemEmptyException ie) {
			}
			float diff = value1 - value2;
			return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
		} catch (ItemEmptyException ie) {
			return 0;
		}
	}

	public int compare(Object o1, Object o2) {
		return compareFloatValues((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
