/*
 * Orders view items with ContextItem entries first, then by comment count from highest to lowest.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByComments implements Comparator
{

    public int compareItems(ViewFileItem a, ViewFileItem b) {
        try {
            AbstractItem x = a.getEntry();
            AbstractItem y = b.getEntry();

            // A ContextItem always sorts before a non-ContextItem. Two items of the same kind fall
            // through to the comment counts.
            if (x instanceof ContextItem && !(y instanceof ContextItem)) {
                return -1;
            } else if (!(x instanceof ContextItem) && y instanceof ContextItem) {
                return 1;
            } else {
                int xCount = 0;
                // A count that cannot be read is taken as 0.
                try {
                    xCount = a.getEntry().getCommentCount();
                } catch (ItemEmptyException ex) {
                }
                int yCount = 0;
                try {
                    yCount = b.getEntry().getCommentCount();
                } catch (ItemEmptyException ex) {
                }

                // For example, an item with 5 comments sorts before one with 2, because this
                // returns -1 for it.
                if (xCount < yCount) {
                    return 1;
                } else if (xCount > yCount) {
                    return -1;
                } else {
                    return 0;
                }
            }
        } catch (ItemEmptyException ex) {
            // When either entry is missing, the two items compare as equal.
            return 0;
        }
    }

    public int compare(Object obj1, Object obj2) {
        // Raw Comparator: both arguments must be ViewFileItem or the cast throws.
        return compareItems((ViewFileItem) obj1, (ViewFileItem) obj2);
    }
}
