/*
 * Orders Block objects by ascending id, using the difference of the two ids as the result.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class IdComparator implements Comparator
{
	public int compareIds(Block id1, Block id2)
	{
		return id1.getId() - id2.getId();
	}

	public int compare(Object o1, Object o2)
	{
		Block id1 = (Block)o1;
		Block id2 = (Block)o2;
		return compareIds(id1, id2);
	}
}
