package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByModificationDate implements Comparator {

    public int compareItems(ViewFileItem v1, ViewFileItem v2) {
        try {
            // Folders sort before non-folders.
            if ((v1.getEntry() instanceof ContextItem) && !(v2.getEntry() instanceof ContextItem)) {
                return (-1);
            }
            if (!(v1.getEntry() instanceof ContextItem) && (v2.getEntry() instanceof ContextItem)) {
                return 1;
            }
            // Items without a revision default to Long.MAX_VALUE so they sort last; two such items
            // compare equal.
            long v1day = 9223372036854775807L;
            try {
                v1day = v1.getEntry().getRevision();
            } catch (ItemEmptyException e) {
                // empty item: sorted last
            }
            long v2day = 9223372036854775807L;
            try {
                v2day = v2.getEntry().getRevision();
            } catch (ItemEmptyException ex) {
                // empty item: sorted last
            }
            if (v1day < v2day) {
                return -1;
            } else if (v1day <= v2day) {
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
