/*
 * Tallies integer counts per ItemPair in a Trove map. It returns the pairs sorted by descending
 * count, with ties broken by the pair's first value, and cuts the result to the configured maximum
 * when that is positive. The class also serves as the Trove procedure that adds counts and as the
 * comparator for its own sort.
 */
package com.lanladex.obfuscated;

import gnu.trove.TObjectIntHashMap;
import gnu.trove.TObjectIntProcedure;

import java.util.Arrays;
import java.util.Comparator;

public class TopItemCollector
	implements TObjectIntProcedure, Comparator
{

	private final TObjectIntHashMap counts = new TObjectIntHashMap();
	ElementSource2 settings;

	public TopItemCollector(ElementSource2 source)
	{
		settings = source;
	}

	public ItemPair[] getTopItems()
	{
		ItemPair top[] = (ItemPair[])counts.keys(new ItemPair[counts.size()]);
		Arrays.sort(top, this);
		if(settings.getMaxResults() > 0 && top.length > settings.getMaxResults())
		{
			ItemPair newTop[] = new ItemPair[settings.getMaxResults()];
			System.arraycopy(top, 0, ((Object) (newTop)), 0, newTop.length);
			return newTop;
		} else
		{
			return top;
		}
	}

	public boolean addCount(ItemPair el, int delta)
	{
		// Adds delta to an existing count or stores delta as the first count; e.g. adding 2 and
		// then 3 gives 5.
		counts.adjustOrPutValue(el, delta, delta);
		return true;
	}

	public int compareItems(ItemPair e1, ItemPair e2)
	{
		// Subtracts e1's count from e2's so that larger counts sort first; e.g. counts 7 and 3
		// give -4, putting e1 ahead.
		int diffFrequency = counts.get(e2) - counts.get(e1);
		if(diffFrequency != 0)
		{
			return diffFrequency;
		} else
		{
			return e1.getFirst().compareTo(e2.getFirst());
		}
	}

	public boolean execute(Object key, int amount)
	{
		return addCount((ItemPair)key, amount);
	}

	public int compare(Object o1, Object o2)
	{
		return compareItems((ItemPair)o1, (ItemPair)o2);
	}
}
