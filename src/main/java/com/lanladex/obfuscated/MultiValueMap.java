/*
 * Maps each key to a collection of values (a HashSet by default), creating the collection on the
 * first put for a key and dropping the key once remove empties it. put and remove synchronize on
 * this object. iterator is not synchronized and walks the live Map.Entry objects of key to
 * collection. createMap runs from the field initializer during construction, so an overriding
 * subclass cannot rely on its own fields there.
 */
package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MultiValueMap implements Iterable
{
	Map map = createMap();

	protected Map createMap()
	{
		return new HashMap();
	}

	protected Collection createCollection()
	{
		return new HashSet();
	}

	public synchronized void put(Object key, Object value)
	{
		Collection coll = (Collection) map.get(key);
		if (coll == null)
		{
			coll = createCollection();
			map.put(key, coll);
		}
		coll.add(value);
	}

	public Iterator iterator()
	{
		return map.entrySet().iterator();
	}

	public synchronized boolean remove(Object key, Object value)
	{
		Collection oldValue = (Collection) map.get(key);
		if (oldValue == null) return false;
		boolean existed = oldValue.remove(value);
		if (oldValue.isEmpty()) map.remove(key);
		return existed;
	}

}
