/*
 * Orders view file items with context items first, then by artist name. An item gets an empty
 * artist name when its entry has no music tags, no artist, or throws ItemEmptyException.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByArtist implements
		Comparator {
	public int compareByArtist(final ViewFileItem fsi1, final ViewFileItem fsi2) {
		try {
			if ((fsi1.getEntry() instanceof ContextItem) && !(fsi2.getEntry() instanceof ContextItem)) {
				return -1;
			}
			if (!(fsi1.getEntry() instanceof ContextItem) && (fsi2.getEntry() instanceof ContextItem)) {
				return 1;
			}
			String artist1 = "";
			try {
				final Extras storageInfo = fsi1.getEntry().getStorageInfo();
				if ((storageInfo instanceof MusicTags) && (((MusicTags) storageInfo).getArtist() != null)) {
					artist1 = ((MusicTags) storageInfo).getArtist();
				}
			} catch (final ItemEmptyException ex) {
			}
			String artist2 = "";
			try {
				final Extras storageInfo2 = fsi2.getEntry().getStorageInfo();
				if ((storageInfo2 instanceof MusicTags) && (((MusicTags) storageInfo2).getArtist() != null)) {
					artist2 = ((MusicTags) storageInfo2).getArtist();
				}
			} catch (final ItemEmptyException ex) {
			}
			// compareTo is case-sensitive and orders by UTF-16 code units, so "Zappa" sorts before
			// "abba", and an empty name sorts before any other.
			return artist1.compareTo(artist2);
		} catch (final ItemEmptyException e) {
			return 0;
		}
	}

	public int compare(final Object o1, final Object o2) {
		return this.compareByArtist((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
