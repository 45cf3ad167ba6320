package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Comparator that compares entries by expirationTime and insertion index if the expiry times are the same
 */
class ExpiryComparator implements Comparator {
	ExpiryComparator(final OperationBacklog backlog) {
		this.owner = backlog;
	}

	final OperationBacklog owner;

	public int compareEntries(RenameEntry o1, RenameEntry o2) {
		// Returns 0 only for the same object; different entries with equal time and index compare
		// as 1, which breaks the symmetry sort collections expect.
		if (o1 == o2) return 0; //Identity
		if (o1.expirationTime != o2.expirationTime) {
			return o1.expirationTime < o2.expirationTime ? -1 : 1;
		} else {
			//Use insertionIndex
			return o1.serial < o2.serial ? -1 : 1;
		}
	}
	
	
	public int compare(final Object o1, Object o2) {
		return compareEntries((RenameEntry)o1, (RenameEntry)o2);
	}
}
