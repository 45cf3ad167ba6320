/*
 * Column-0 comparator for a transfer list that may mix recent downloads and transfer jobs; other
 * columns fall back to SortComparator.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotImplementedExceptio2;

/**
 * A SortComparator that orders recent downloads and transfer jobs when sorting by the first column
 */
public class TypeAwareComparator extends SortComparator {

	public TypeAwareComparator(int column) {
		super(column);
	}

	@Override
	public int compareEntries(AbstractTransferItem o1, AbstractTransferItem o2) {
		if (column == 0) {
			if (o1 instanceof RecentDownloadItem) {
				if (o2 instanceof RecentDownloadItem) {
					// Subtracting o1 from o2 puts larger downloads first: sizes 10 and 30 give 20,
					// so the result is 1 and the 30 sorts ahead.
					long difference = ((RecentDownloadItem) o2).getRawSize()
							- ((RecentDownloadItem) o1).getRawSize();
					return (difference > 0) ? 1 : ((difference < 0) ? -1 : 0);
				} else {
					// A download compared with a job returns 1, and the reverse returns -1, so
					// jobs sort before downloads.
					return 1;
				}
			} else if (o1 instanceof TransferJobItem) {
				if (o2 instanceof RecentDownloadItem) {
					return -1;
				} else {
					// Here o2 must also be a job; any other type fails the cast with
					// ClassCastException.
					final TransferJobItem left = (TransferJobItem) o1;
					final TransferJobItem right = (TransferJobItem) o2;
					// In the same state lower progress sorts first, e.g. 0.2 against 0.7 gives -1;
					// different states are ordered by their enum ordinal.
					if (left.getJobState() == right.getJobState()) {
						final double difference = left.getJobProgress() - right.getJobProgress();
						return (difference > 0) ? 1 : ((difference < 0) ? -1 : 0);
					} else {
						return left.getJobState().ordinal() - right.getJobState().ordinal();
					}
				}
			} else {
				// Any other item type is unsupported when sorting by column 0.
				throw new NotImplementedExceptio2();
			}
		} else {
			return super.compareEntries(o1, o2);
		}
	}
	
}
