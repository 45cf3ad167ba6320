/*
 * Compares view items by their entries. A ContextItem entry ranks first, then a higher stats
 * priority ranks earlier. A priority read that throws ItemEmptyException counts as 0, and an entry
 * that cannot be read during the kind check makes the pair compare equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Orders folders first, then by descending priority.
 */
class SortByView implements Comparator {

    public int compareItems(ViewFileItem z_item, ViewFileItem z_item2) {

        try {

            if (z_item.getEntry() instanceof ContextItem && z_item2.getEntry() instanceof ContextItem == false) {
                return -1;
            }
            else if (z_item.getEntry() instanceof ContextItem == false && z_item2.getEntry() instanceof ContextItem) {
                return 1;
            }

            // Example: priorities 5 and 2 give -1, so the item with 5 sorts first, and a failed
            // read counts as 0.
            int prio1 = 0;
            try {
                prio1 = z_item.getEntry().getStatsListener().getPriority();
            } catch (ItemEmptyException exc) {
            }
            int prio2 = 0;
            try {
                prio2 = z_item2.getEntry().getStatsListener().getPriority();
            } catch (ItemEmptyException exc) {
            }

            if (prio1 < prio2) {
                return 1;
            } else if (prio1 > prio2) {
                return -1;
            } else {
                return 0;
            }
        } catch (ItemEmptyException exc) {
            // Reached when getEntry throws during the kind check; the pair is then treated as
            // equal.
            return 0;
        }
    }

    public int compare(Object o1, Object o2) {
        return compareItems((ViewFileItem) o1, (ViewFileItem) o2);
    }
}
