/*
 * Puts ContextItem entries first, then orders by ascending revision; for example, revisions 5 and
 * 9 compare as -1. A revision that throws ItemEmptyException counts as Long.MAX_VALUE and sorts
 * last. If getEntry itself throws ItemEmptyException, the two items compare as equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByModificationDate implements Comparator {

    public int compareItems(ViewFileItem item1, ViewFileItem item2) {
        try {
            if ((item1.getEntry() instanceof ContextItem) && !(item2.getEntry() instanceof ContextItem)) {
                return (-1);
            }
            if (!(item1.getEntry() instanceof ContextItem) && (item2.getEntry() instanceof ContextItem)) {
                return 1;
            }
            long revision1 = 9223372036854775807L;
            try {
                revision1 = item1.getEntry().getRevision();
            } catch (ItemEmptyException e) {
                // empty item: sorted last
            }
            long revision2 = 9223372036854775807L;
            try {
                revision2 = item2.getEntry().getRevision();
            } catch (ItemEmptyException ex) {
                // empty item: sorted last
            }
            if (revision1 < revision2) {
                return -1;
            } else if (revision1 <= revision2) {
                return 0;
            }
            return 1;
        } catch (ItemEmptyException ex) {
        }
        return 0;
    }

    public int compare(Object o1, Object o2) {
        return compareItems((ViewFileItem) o1, (ViewFileItem) o2);
    }
}
