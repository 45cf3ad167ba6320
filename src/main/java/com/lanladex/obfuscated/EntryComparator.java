package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Orders the locked ranges of a RangeSet by start, then length, then lock id, so that only equal
 * ranges compare as equal.
 */
class EntryComparator implements Comparator {

    final RangeSet owner;

    EntryComparator(RangeSet owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        LockedRange a = (LockedRange) o1;
        LockedRange b = (LockedRange) o2;
        if (a.getStart() != b.getStart()) {
            return a.getStart() < b.getStart() ? -1 : 1;
        }
        if (a.getLength() != b.getLength()) {
            return a.getLength() < b.getLength() ? -1 : 1;
        }
        if (a.getLockId() != b.getLockId()) {
            return a.getLockId() < b.getLockId() ? -1 : 1;
        }
        return 0;
    }
}
