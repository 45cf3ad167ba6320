/*
 * Wraps a comparator so that view items whose entry is a RecycleBinItem sort after all others.
 * Everything else is ordered by the wrapped comparator.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class ComparatorWrapper implements Comparator {

    private Comparator comparator;

    public ComparatorWrapper(Comparator comparator) {
        this.comparator = comparator;
    }

    public int compareItems(ViewFileItem o1, ViewFileItem o2) {
        try {
            if (o1.getEntry() instanceof RecycleBinItem) {
                if (o2.getEntry() instanceof RecycleBinItem) {
                    return 0;
                }
                // Two recycle-bin entries compare equal, so their relative order is not decided
                // further.
                return 1;
            }
            if (o2.getEntry() instanceof RecycleBinItem) {
                return -1;
            }
        } catch (ItemEmptyException e) {
        }
        // Reached when neither entry is in the recycle bin, or when reading an entry threw
        // ItemEmptyException, in which case the recycle-bin rule is skipped.
        return this.comparator.compare(o1, o2);
    }

    public int compare(Object one, Object two) {
        return compareItems((ViewFileItem) one, (ViewFileItem) two);
    }
}
