package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Orders items with folders first, then by music genre.
 */
class SortByGenre implements Comparator {
    /**
     * Compare two items by type and genre.
     * The following rule has to be used for the values:
     * <li> value < 0: object1 < object2
     * <li> value = 0: object1 == object2
     * <li> value > 0: object1 > object2
     * 
     * For all types:
     * <li> Folders first
     * <li> Files sorted by genre tag
     */
    public int compareByName(ViewFileItem o1, ViewFileItem o2) {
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

            /* compare by genre tag */
            String v1 = "";
            try {
                Extras tag = o1.getEntry().getStorageInfo();
                if (tag instanceof MusicTags) {
                    if (((MusicTags) tag).getGenre() != null) {
                        v1 = ((MusicTags) tag).getGenre();
                    }
                }
            } catch (ItemEmptyException e1) {
            }
            String v2 = "";
            try {
                Extras tag = o2.getEntry().getStorageInfo();
                if (tag instanceof MusicTags) {
                    if (((MusicTags) tag).getGenre() != null) {
                        v2 = ((MusicTags) tag).getGenre();
                    }
                }
            } catch (ItemEmptyException e1) {
            }

            return v1.compareTo(v2);
        } catch (ItemEmptyException e2) {
            // If an entry cannot be read, the two items count as equal.
            return 0;
        }
    }
    
    /**
     * Throws ClassCastException for anything other than a ViewFileItem.
     */
    public int compare(Object arg0, Object arg1) {
        return compareByName((ViewFileItem)arg0, (ViewFileItem)arg1);
    }
}
