/*
 * Counts references per object in a HashMap; increment returns whether the object was already
 * counted, and decrement returns whether its count has just reached zero.
 */
package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Map;

public class ReferenceCounter
{

	private Map counts;

	public ReferenceCounter()
	{
		counts = new HashMap();
	}

	public boolean increment(Object o)
	{
		Integer count = (Integer)counts.get(o);
		counts.put(o, count != null ? count.intValue() + 1 : 1);
		if(count != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public boolean decrement(Object o)
	{
		// Removes first and puts back the lowered count, so the entry disappears exactly at zero;
		// e.g. 2 becomes 1 and returns false, while 1 is removed and returns true.
		Integer count = (Integer)counts.remove(o);
		assert count != null;
		if(count.intValue() == 1)
		{
			return true;
		} else
		{
			counts.put(o, count.intValue() - 1);
			return false;
		}
	}

	public boolean contains(Object key)
	{
		return counts.containsKey(key);
	}

	public int getCount(Object o)
	{
		if(o == null)
		{
			return 0;
		}
		Integer i = (Integer)counts.get(o);
		return i != null ? i.intValue() : 0;
	}
}
