/*
 * Orders file view items for display. Context items come first, then items are ordered by
 * ascending type code, then by file extension ignoring case. Items whose entry cannot be read
 * compare as equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByType implements Comparator {
    SortByType() {
    }

    public int compareItems(ViewFileItem o1, ViewFileItem o2) {
        try {
            // A context item sorts before any non-context item. Two context items, or two
            // non-context items, fall through to the type code.
            if ((o1.getEntry() instanceof ContextItem) && !(o2.getEntry() instanceof ContextItem)) {
                return -1;
            }
            if (!(o1.getEntry() instanceof ContextItem) && (o2.getEntry() instanceof ContextItem)) {
                return 1;
            }
            // A lower type code sorts first. For codes 2 and 5, the result is -1.
            if (o1.getEntry().getTypeCode() < o2.getEntry().getTypeCode()) {
                return -1;
            }
            if (o1.getEntry().getTypeCode() > o2.getEntry().getTypeCode()) {
                return 1;
            }
            try {
                // Compares the lower-cased extensions. For the same type code, ".doc" sorts before
                // ".TXT" because ".doc" is less than ".txt".
                return o1.getEntry().getElementName().getDotExtension().toLowerCase().compareTo(o2.getEntry().getElementName().getDotExtension().toLowerCase());
            } catch (Throwable th) {
                return 0;
            }
        } catch (ItemEmptyException e) {
            return 0;
        }
    }

    public int compare(Object o1, Object o2) {
        return compareItems((ViewFileItem) o1, (ViewFileItem) o2);
    }
}
