/*
 * Holds one key's locked byte ranges in a TreeSet ordered by EntryComparator. add rejects any
 * overlap, remove deletes the entry the comparator judges equal, and isFree reports whether a span
 * clashes with a range held by another lock ID.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class RangeSet
{

	private SortedSet ranges;

	public RangeSet()
	{
		super();
		ranges = new TreeSet(new EntryComparator(this));
	}

	/**
	 * @return whether the whole range could be inserted
	 */
	public boolean add(long lockID, long offset, long numBytesToLock)
	{
		LockedRange lc = new LockedRange(lockID, offset, numBytesToLock);
		// Any overlap blocks insertion, even with a range of the same lock ID, unlike isFree.
		Iterator i = ranges.iterator();
		// check free range
		while (i.hasNext())
			if (((LockedRange)i.next()).overlaps(lc))
				return false;
		ranges.add(lc);
		return true;
	}

	public boolean remove(long lockID, long offset, long numBytesToDelete)
	{
		LockedRange lc = new LockedRange(lockID, offset, numBytesToDelete);
		return ranges.remove(lc);
	}

	public boolean isFree(long lockID, long offset, long numBytesToLock)
	{
		LockedRange lc = new LockedRange(lockID, offset, numBytesToLock);
		Iterator i = ranges.iterator();
		while (i.hasNext())
		{
			LockedRange available = (LockedRange)i.next();
			// we don't need to check further ranges .. there can't be an overlap any more.
			if (offset + numBytesToLock <= available.getStart())
				return true;
			// Overlaps with ranges of the same lock ID are ignored, so a holder sees its own locks
			// as free.
			if (available.overlaps(lc) && available.getLockId() != lockID)
				return false;
		}
		return true;
	}

	public boolean isEmpty()
	{
		return ranges.isEmpty();
	}
}
