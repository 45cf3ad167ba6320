/*
 * Keeps, for each user key, a map from element key (as a long) to an integer stamp. The maps are
 * stored through the database wrapper this class extends and cached in userMaps; a map loads on
 * first use and starts empty when nothing is stored. A stamp of Integer.MAX_VALUE marks a deleted
 * element: getStamp throws ElementDeletedException for it, getLastStamp skips it, and putTuples
 * reports it to the KeyHandler sink. putTuples locks only while it changes the map and notifies
 * the sink after releasing the lock.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import gnu.trove.TLongIntHashMap;
import gnu.trove.TLongObjectHashMap;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StampIndex extends SafeDatabaseWrapper {

	private static final Logger log = LoggerFactory
			.getLogger(StampIndex.class);

	private KeyHandler sink;

	/**
	 * Cache from user key (as a long) to that user's element-to-stamp map, shared by every method
	 * and guarded by the instance lock.
	 */
	private TLongObjectHashMap userMaps;

	public StampIndex(DatabaseFacade dBase, KeyHandler sink) {
		super(dBase, (byte) 4,
				new ElementKeySerializer(), new TLongIntMapCodec());
		this.sink = sink;
		userMaps = new TLongObjectHashMap();
	}

	public void putTuples(ElementKey user, ElementStampTupel[] tupels) {
		boolean overwritten = false;
		ArrayList tombstones = null;
		synchronized (this) {
			TLongIntHashMap ids = getOrCreateMap(user);
			for (ElementStampTupel tupel : tupels) {
				// A deletion mark is still stored like any other stamp; it is only collected here
				// so the sink can be told after the lock is released.
				if (tupel.stamp == Integer.MAX_VALUE) {
					if (tombstones == null) {
						tombstones = new ArrayList();
					}
					tombstones.add(tupel.elem);

				}

				// Trove's put returns the previous value, or 0 when the element was new. For
				// example, an existing 7 replaced by 5 logs an inversion, while a new element with
				// stamp 5 returns 0 and counts as a change.
				int oldStamp = ids.put(tupel.elem.toLong(), tupel.stamp);
				if (oldStamp > tupel.stamp) {
					log.warn(new StringBuilder().append("Stamp inversion, owner ").append(user).append(", elem: ").append(
							tupel.elem).append(", existing stamp: ").append(
							oldStamp).append(", new stamp: ").append(
							tupel.stamp).toString());
				}
				overwritten |= oldStamp != tupel.stamp;

			}
			// The map is written back to the database only when at least one stamp actually
			// changed.
			if (overwritten) {
				put(user, ids);
			}

		}

		if (tombstones != null) {
			for (ElementKey deletedKey : (ArrayList<ElementKey>) tombstones) {
				sink.onKeyChanged(new KeyKey(user, deletedKey));
			}
		}

	}

	public synchronized void putStamp(KeyKey key, int stamp) {
		// Changes only the cached map; unlike putTuples, it does not call put.
		getOrCreateMap(key.user).put(key.elem.toLong(), stamp);
	}

	private TLongIntHashMap getOrCreateMap(ElementKey user) {
		long longUser = user.toLong();
		TLongIntHashMap ids = (TLongIntHashMap) userMaps.get(longUser);
		if (ids == null) {
			// On a cache miss the stored map is read; when nothing is stored, an empty map with
			// capacity 10 is created, and either map is cached.
			ids = (TLongIntHashMap) get(user);
			if (ids == null) {
				ids = new TLongIntHashMap(10);
			}
			userMaps.put(longUser, ids);

		}
		return ids;
	}

	/**
	 * The highest stamp of the user's elements, deletion marks left out; 0 when none is known.
	 */
	public synchronized int getLastStamp(ElementKey user) {
		int last = 0;
		int[] stamps = getOrCreateMap(user).getValues();
		for (int i = 0; i < stamps.length; i++) {
			if (stamps[i] != Integer.MAX_VALUE && stamps[i] > last) {
				last = stamps[i];
			}
		}
		return last;
	}

	public synchronized int getStamp(KeyKey key) {
		long longKey = key.elem.toLong();
		// An element the map does not hold reads as 0, because Trove's get returns 0 for a missing
		// key.
		int val = getOrCreateMap(key.user).get(longKey);

		if (val == Integer.MAX_VALUE) {
			// sneakyThrow never returns, so the outer throw is never reached; the checked
			// ElementDeletedException leaves this method undeclared.
			throw StampIndex.<RuntimeException> sneakyThrow(new ElementDeletedException(key));
		}
		return val;
	}

	public String toString() {
		return "Stampindex\n";
	}

	public synchronized void removeElement(ElementKey key) {
		// The sink is notified for the user's own key before the stored entry and the cached map
		// are removed.
		sendDelete(new KeyKey(key));
		// Loads the user's map into the cache before removing the stored entry, then drops it from
		// the cache.
		getOrCreateMap(key);
		remove(key);
		userMaps.remove(key.toLong());
	}

	public void sendDelete(KeyKey key) {
		sink.onKeyChanged(key);
	}

	public synchronized void clearCache() {
		userMaps.clear();
	}

	// throws the exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
