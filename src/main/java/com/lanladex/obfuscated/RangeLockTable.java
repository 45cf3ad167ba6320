package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * range locks per key, kept in a hash map of {@link RangeSet}s
 * */
public class RangeLockTable
{

	private Map rangesByKey;

	public RangeLockTable()
	{
		super();
		rangesByKey = new HashMap();
	}

	/**
	 * a method used for adding a lookup for a range
	 * */
	public synchronized boolean addRange(long lockID, long key, long offset, long numBytesToLock)
	{
		RangeSet hits = (RangeSet)rangesByKey.get(key);
		if (hits == null)
		{
			hits = new RangeSet();
			rangesByKey.put(key, hits);
		}
		// The set for a key is created on its first add and removed once it becomes empty.
		return hits.add(lockID, offset, numBytesToLock);
	}

	/**
	 * a method used to remove a range lock
	 * */
	public synchronized boolean removeRange(long lockID, long key, long offset, long numBytesToDelete)
	{
		RangeSet rangeSet = (RangeSet)rangesByKey.get(key);
		if (rangeSet == null)
			return false;
		try
		{
			return rangeSet.remove(lockID, offset, numBytesToDelete);
		} finally
		{
			// Runs even when the remove fails, so no empty set is ever left in the map.
			if (rangeSet.isEmpty())
				rangesByKey.remove(key);
		}
	}

	/**
	 * returns true if the chunk is free, false otherwise
	 * */
	public synchronized boolean isRangeFree(long lockID, long key, long offset, long numBytesToLock)
	{
		RangeSet hits = (RangeSet)rangesByKey.get(key);
		// A key with no locks is entirely free.
		if (hits == null)
			return true;
		else
			return hits.isFree(lockID, offset, numBytesToLock);
	}
}
