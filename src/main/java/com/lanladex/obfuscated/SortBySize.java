/*
 * Orders view file items so ContextItem entries come before all others and the rest run by
 * ascending size.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortBySize implements Comparator {

    public int compareBySize(ViewFileItem o1, ViewFileItem o2) {
        try {

            if (o1.getEntry() instanceof ContextItem
                && !(o2.getEntry() instanceof ContextItem))
                return -1;
            else if (!(o1.getEntry() instanceof ContextItem)
                && o2.getEntry() instanceof ContextItem)
                return 1;

            // An entry whose size throws ItemEmptyException counts as Long.MAX_VALUE, so it sorts
            // after every sized entry and ties with other empty ones.
            long size1 = Long.MAX_VALUE;
            try {
                size1 = o1.getEntry().getSize();
            } catch (ItemEmptyException e) {
            }
            long size2 = Long.MAX_VALUE;
            try {
                size2 = o2.getEntry().getSize();
            } catch (ItemEmptyException e) {
            }
            if (size1 < size2)
                return -1;
            else if (size1 > size2)
                return 1;
            else
                return 0;

        } catch (ItemEmptyException e) {
            // If fetching an entry itself throws, the two items are treated as equal.
            return 0;
        }
    }

    public int compare(Object o1, Object o2) {
        return compareBySize((ViewFileItem) o1, (ViewFileItem) o2);
    }

}
