package com.lanladex.obfuscated;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map whose values are held weakly, so an entry goes once nothing else uses its value. The values
 * used most recently (up to the strong size) are also held strongly, so they stay even while
 * unused. Not synchronized: callers lock the cache themselves.
 */
public class WeakValueCache {
	private final HashMap map;
	private final ReferenceQueue queue = new ReferenceQueue();
	private final LinkedHashMap recent;

	/**
	 * @param strongSize how many recently used values are held strongly
	 */
	public WeakValueCache(int strongSize) {
		this(strongSize, strongSize);
	}

	/**
	 * @param strongSize how many recently used values are held strongly
	 * @param initialCapacity the initial capacity of the map
	 */
	public WeakValueCache(final int strongSize, int initialCapacity) {
		this.map = new HashMap(Math.max(initialCapacity, 1));
		this.recent = new LinkedHashMap(16, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > strongSize;
			}
		};
	}

	/**
	 * The value for the key, or null when there is none or it has been collected.
	 */
	public Object get(Object key) {
		expunge();
		WeakValue ref = (WeakValue) map.get(key);
		if (ref == null) {
			return null;
		}
		Object value = ref.get();
		if (value == null) {
			map.remove(key);
			return null;
		}
		recent.put(key, value);
		return value;
	}

	public void put(Object key, Object value) {
		expunge();
		map.put(key, new WeakValue(key, value, queue));
		recent.put(key, value);
	}

	public void remove(Object key) {
		map.remove(key);
		recent.remove(key);
	}

	public boolean contains(Object key) {
		return get(key) != null;
	}

	/**
	 * A new list of the values not yet collected.
	 */
	public ArrayList getLiveValues() {
		expunge();
		ArrayList values = new ArrayList(map.size());
		for (Iterator i = map.values().iterator(); i.hasNext();) {
			Object value = ((WeakValue) i.next()).get();
			if (value != null) {
				values.add(value);
			}
		}
		return values;
	}

	/**
	 * Drops the entries whose values have been collected.
	 */
	private void expunge() {
		WeakValue ref;
		while ((ref = (WeakValue) queue.poll()) != null) {
			if (map.get(ref.key) == ref) {
				map.remove(ref.key);
			}
		}
	}

	private static final class WeakValue extends WeakReference {
		final Object key;

		WeakValue(Object key, Object value, ReferenceQueue queue) {
			super(value, queue);
			this.key = key;
		}
	}
}
