package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import gnu.trove.TLongHashSet;
import gnu.trove.TLongLongHashMap;

/**
 * Written for StampStore: the last access time per element key (its long form) for elements whose
 * owner has no loaded stamps, and the elements removed since; old times are dropped through
 * ThresholdLongProcedure.
 */
public class RecentElementCache {

	private static final int PRUNE_SIZE = 4096;

	private final long window;
	private final TLongLongHashMap accessTimes = new TLongLongHashMap();
	private final TLongHashSet deleted = new TLongHashSet();

	public RecentElementCache(long window) {
		this.window = window;
	}

	public synchronized void forget(ElementKey elem) {
		accessTimes.remove(elem.toLong());
	}

	public synchronized void checkNotDeleted(KeyKey key) {
		assert !deleted.contains(key.elem.toLong()) : key;
	}

	public synchronized void clearAccessTimes() {
		accessTimes.clear();
	}

	public synchronized void touch(KeyKey key) {
		long now = Clock.now();
		accessTimes.put(key.elem.toLong(), now);
		deleted.remove(key.elem.toLong());
		if (accessTimes.size() > PRUNE_SIZE) {
			accessTimes.retainEntries(new ThresholdLongProcedure(this, now - window));
		}
	}

	/**
	 * True when the element was accessed within the window.
	 */
	public synchronized boolean isFresh(KeyKey key) {
		long last = accessTimes.get(key.elem.toLong());
		return last != 0 && Clock.now() - last < window;
	}

	public synchronized void markDeleted(ElementKey elem) {
		accessTimes.remove(elem.toLong());
		deleted.add(elem.toLong());
	}

	/**
	 * True when the element was not accessed within the last waitTime ms; it then counts as
	 * accessed now, so the next call within waitTime answers false.
	 */
	public synchronized boolean isExpired(ElementKey elem, long waitTime) {
		long now = Clock.now();
		long last = accessTimes.get(elem.toLong());
		if (last != 0 && now - last < waitTime) {
			return false;
		}
		accessTimes.put(elem.toLong(), now);
		return true;
	}
}
