package com.lanladex.obfuscated;

import java.util.Comparator;

class IdComparator implements Comparator
{
	public int compareIds(Block id1, Block id2)
	{
		// Subtraction can overflow for ids far apart in sign, giving a reversed order.
		return id1.getId() - id2.getId();
	}

	public int compare(Object arg0, Object arg1)
	{
		Block id1 = (Block)arg0;
		Block id2 = (Block)arg1;
		return compareIds(id1, id2);
	}
}
