/*
 * Element cache that keeps login session lists in an in-memory hash map keyed by element key, and
 * merges new lists into entries already held.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.Collection;
import java.util.HashMap;

public class MapElementCache extends ElementCache3 {

	private HashMap elements = new HashMap();

	@Override
	protected LoginSessionList lookup(ElementKey key) {
		return (LoginSessionList) elements.get(key);
	}

	@Override
	protected void store(ElementKey key, LoginSessionList et) {
		elements.put(key, et);
	}

	/**
	 * Returns the map's live key set, so later stores, updates and clears show through it.
	 */
	public Collection getKeys() {
		return elements.keySet();
	}
	
	/**
	 * Keys and lists are parallel arrays, so ets must be at least as long as keys; a key not yet
	 * cached stores the new list, an existing list is merged in place.
	 */
	public void update(ElementKey[] keys, LoginSessionList[] ets) {
		for (int i = 0; i < keys.length; i++) {
			assert keys[i] != null;
			assert ets[i] != null;
			LoginSessionList et = lookup(keys[i]);
			if (et == null)
				store(keys[i], ets[i]);
			else
				et.merge(ets[i].getSessions(), ets[i].getLoginTimes());
		}
	}

	public void clear() {
		elements.clear();
	}
}
