/*
 * Orders file items so that those whose entry is a ContextItem come first, then by album tag text.
 * Items with no music tags or no album compare as an empty string, so they sort before any named
 * album.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByAlbum implements Comparator {

	public int compareByAlbum(final ViewFileItem o1, final ViewFileItem o2) {
		try {

			if (o1.getEntry() instanceof ContextItem && !(o2.getEntry() instanceof ContextItem)) {
				return -1;
			}
			if (!(o1.getEntry() instanceof ContextItem) && o2.getEntry() instanceof ContextItem) {
				return 1;
			}
			// Stays empty when the storage info is missing or is not MusicTags.
			String s1 = "";
			try {
				final Extras extras = o1.getEntry().getStorageInfo();
				if (extras instanceof MusicTags) {
					if (((MusicTags) extras).getAlbum() != null) {
						s1 = ((MusicTags) extras).getAlbum();
					}
				}
			} catch (ItemEmptyException e) {
				// nothing to do
			}
			
			String s2 = "";
			try {
				final Extras extras = o2.getEntry().getStorageInfo();
				if (extras instanceof MusicTags) {
					if (((MusicTags) extras).getAlbum() != null) {
						s2 = ((MusicTags) extras).getAlbum();
					}
				}
			} catch (ItemEmptyException e) {
				// nothing to do
			}
			// Plain String.compareTo, so the ordering is case-sensitive.
			return s1.compareTo(s2);
		} catch (ItemEmptyException e) {
			// Reached when getEntry itself throws ItemEmptyException; the pair then counts as
			// equal.
			return 0;
		}
	}

	public int compare(Object o1, Object o2) {
		return compareByAlbum((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
