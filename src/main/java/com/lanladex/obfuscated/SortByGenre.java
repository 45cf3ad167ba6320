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
            String genre1 = "";
            try {
                Extras tag = o1.getEntry().getStorageInfo();
                if (tag instanceof MusicTags) {
                    if (((MusicTags) tag).getGenre() != null) {
                        genre1 = ((MusicTags) tag).getGenre();
                    }
                }
            } catch (ItemEmptyException e1) {
            }
            String genre2 = "";
            try {
                Extras tag = o2.getEntry().getStorageInfo();
                if (tag instanceof MusicTags) {
                    if (((MusicTags) tag).getGenre() != null) {
                        genre2 = ((MusicTags) tag).getGenre();
                    }
                }
            } catch (ItemEmptyException e1) {
            }

            return genre1.compareTo(genre2);
        } catch (ItemEmptyException e2) {
            // If an entry cannot be read, the two items count as equal.
            return 0;
        }
    }
    
    /**
     * Throws ClassCastException for anything other than a ViewFileItem.
     */
    public int compare(Object o1, Object o2) {
        return compareByName((ViewFileItem)o1, (ViewFileItem)o2);
    }
}
