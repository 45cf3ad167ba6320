/*
 * Orders Object arrays by their first elements using the wrapped comparator; each argument must be
 * a non-empty Object[].
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class FirstElementComparator implements Comparator
{

	private final Comparator delegate;

	FirstElementComparator(Comparator wrappedComparator)
	{
		delegate = wrappedComparator;
	}

	public int compare(Object o1, Object o2)
	{
		Object left = ((Object[]) o1)[0];
		Object right = ((Object[]) o2)[0];
		return delegate.compare(left, right);
	}

}
