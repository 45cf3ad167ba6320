// ElementTimeTracker keeps its per-element stamp counters here, persisted in the stamp database (table 5 of our own, keyed by ElementKey, int values).
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class ElementIndexStamps extends CachingMap {

	private static final byte STAMP_COUNT_TABLE = 5;

	public ElementIndexStamps(DatabaseFacade db) {
		super(db, STAMP_COUNT_TABLE, new ElementKeySerializer(), new HashSettings());
	}

	/**
	 * The stored stamp of the element, 0 when none is stored yet.
	 */
	public synchronized int getStamp(ElementKey key) {
		Integer stamp = (Integer) get(key);
		return stamp == null ? 0 : stamp.intValue();
	}

	public synchronized void setStamp(ElementKey key, int stamp) {
		put(key, Integer.valueOf(stamp));
	}

	public String toString() {
		return "ElementIndexStamps\n";
	}
}
