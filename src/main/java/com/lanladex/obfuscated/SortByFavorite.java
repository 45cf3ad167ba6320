package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Orders items with folders first, then subscribed items, then by descending download priority.
 */
class SortByFavorite implements Comparator {
    /**
     * Compare two items by type and priority.
     * The following rule has to be used for the values:
     * <li> value < 0: object1 < object2
     * <li> value = 0: object1 == object2
     * <li> value > 0: object1 > object2
     * 
     * For all types:
     * <li> Folders first
     * <li> Subscribed files second
     * <li> Other files last
     * <li> Within a group, higher download priority first
     */
    public int comparePriority(ViewFileItem o1, ViewFileItem o2) {
        try {
            /* folder - file */
            if (o1.getEntry() instanceof ContextItem) {
                if (!(o2.getEntry() instanceof ContextItem)) {
                    return -1;
                }
            } else {
                if (o2.getEntry() instanceof ContextItem) {
                    return 1;
                }
            }

            // Items whose entry is empty count as not subscribed.
            boolean s1 = false;
            try {
                s1 = o1.getEntry().isSubscribed();
            } catch (ItemEmptyException e1) {
            }

            boolean s2 = false;
            try {
                s2 = o2.getEntry().isSubscribed();
            } catch (ItemEmptyException e1) {
            }

            /* subscribed - non subscribed */
            if (s1) {
                if (!s2) {
                    return -1;
                }
            } else {
                if (s2) {
                    return 1;
                }
            }

            /* compare by download priority */
            int priority1 = 0;
            try {
                priority1 = o1.getEntry().getStatsListener().getPriority(); 
            } catch (ItemEmptyException e1) {
            }
            int priority2 = 0;
            try {
                priority2 = o2.getEntry().getStatsListener().getPriority();
            } catch (ItemEmptyException e1) {
            }
            // Reversed order: the higher priority sorts first. Example: priority1 = 5, priority2 = 2 gives -1.
            if (priority1 < priority2)
                return 1;
            else if (priority1 > priority2)
                return -1;
            else
                return 0;
        } catch (ItemEmptyException e2) {
            // If an entry cannot be read, the two items count as equal.
            return 0;
        }
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((ViewFileItem)o1, (ViewFileItem)o2);
    }
}
