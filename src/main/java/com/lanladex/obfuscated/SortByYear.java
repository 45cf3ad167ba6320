/*
 * Orders view items so that entries that are a ContextItem come before all others. Other items are
 * ordered by the track number from their MusicTags storage info. A missing or zero track counts as
 * 0, so such items sort before numbered ones.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByYear implements Comparator {
	public int comparePriority(final ViewFileItem o1, final ViewFileItem o2) {
		try {
			if ((o1.getEntry() instanceof ContextItem) && !(o2.getEntry() instanceof ContextItem)) {
				return -1;
			} else if (!(o1.getEntry() instanceof ContextItem) && (o2.getEntry() instanceof ContextItem)) {
				return 1;
			}
			int first = 0;
			try {
				final Extras fi = o1.getEntry().getStorageInfo();
				if ((fi instanceof MusicTags) && (((MusicTags) fi).getTrack() != 0)) {
					first = ((MusicTags) fi).getTrack();
				}
			} catch (ItemEmptyException e) {
			}
			int second = 0;
			try {
				final Extras fi = o2.getEntry().getStorageInfo();
				if ((fi instanceof MusicTags) && (((MusicTags) fi).getTrack() != 0)) {
					second = ((MusicTags) fi).getTrack();
				}
			} catch (ItemEmptyException e) {
			}
			// For tracks 3 and 7 the result is -4, so the track 3 item sorts first.
			return first - second;
		} catch (ItemEmptyException e) {
		}
		// An ItemEmptyException from getEntry in the ContextItem checks makes the two items
		// compare as equal.
		return 0;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return this.comparePriority((ViewFileItem) o1, (ViewFileItem) o2);
	}
}
