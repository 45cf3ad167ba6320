/*
 * Hands out one shared Content per hash key and frees disk space when the store runs over its
 * limit. obtainEntry and findEntry resolve keys through weakly held Content objects.
 * ensureFreeSpace, setCapacity and clearCache all free space through evictUntil, which lists the
 * keys still live and removes older records outside that set. The constructor either wipes storage
 * or schedules a periodic CacheCleanupTask with this client.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.CacheFullException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;

/**
 * Caches Content objects per hash key through weak references over a LocalFileCache. Eviction and
 * free-space checks are serialized on lock.
 */
public class Client {

	static final Logger log = LoggerFactory.getLogger(Client.class);

	private final LocalFileCache storage;
	/**
	 * Maps each HashKey to a WeakReference to its Content; a cleared reference stays in the map
	 * until cleanup removes it.
	 */
	private final HashMap entries;

	/**
	 * evictUntil takes this monitor before the client's own monitor, and removeEntry then holds
	 * the client monitor while it locks a Content.
	 */
	private final Object lock = new Object();
	
	public Client(PathProvider dps) {
		storage = new LocalFileCache(dps);
		entries = new HashMap();

		// When AppFlags.disabled is set, storage is wiped at start-up and no cleanup task is
		// scheduled.
		if (AppFlags.disabled) {
			try {
				storage.clear();
			} catch (DatabaseClosedDatabaseException e) {
				// The constructor declares no checked exceptions, so a closed database is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		} else {
			// periodic cleanup every ten minutes
			TaskScheduler.instance.scheduleTask(1000L * 60 * 10, new CacheCleanupTask(this));
		}
	}

	public void ensureFreeSpace() throws IOException, CacheFullException {
		try {
			synchronized(lock) {
				// A negative value is the amount over capacity: free space of -500 asks evictUntil
				// to free 500.
				long freeSpace = getFreeSpaceInfo().getFreeSpace();
				if (freeSpace < 0) {
					log.info("Cleaning cache");
					// force is false, so the large store is reset only if eviction actually
					// removed records.
					evictUntil(-freeSpace, false);
					if (getFreeSpaceInfo().getFreeSpace() < 0) {
						// Deleting stale files is a second stage, tried only when eviction left
						// the store over capacity; if still over, the exception reports occupation
						// and capacity.
						storage.deleteStaleFiles(false);
						if (getFreeSpaceInfo().getFreeSpace() < 0) throw new CacheFullException(getFreeSpaceInfo().getOccupation(), getFreeSpaceInfo().getCapacity());
					}
				}
			}
		} catch (DatabaseClosedDatabaseException e) {
			// initCause returns Throwable, so the cast is needed to keep the IOException type.
			throw (IOException) new IOException().initCause(e);
		}
	}

	private final void evictUntil(long freeSpace, boolean force) {
		// A zero or negative amount does nothing.
		if (freeSpace > 0) {
			synchronized(lock) {
				// Auto-compaction stays off for the whole eviction and is turned back on in
				// finally, even if collection or removal throws.
				storage.disableAutoCompact();
				try {
					HashSet inUse;
					synchronized (this) {
						// cleanup runs first so keys whose Content was collected are not counted
						// as in use; the key set is copied while this is held so obtainEntry
						// cannot change the map mid-copy.
						cleanup();
						inUse = new HashSet(entries.keySet());
					}
					// Passes the live keys and the number of bytes wanted; each key returned is
					// then removed through removeEntry.
					ArrayList oldRecords = storage.collectOld(inUse, freeSpace);
					for (Iterator it = oldRecords.iterator(); it.hasNext();) {
						removeEntry((HashKey) it.next());
					}
					// clearCache passes force so the store is reset even when nothing was evicted.
					if (oldRecords.size() > 0 || force) storage.getLargeStore().reset();
				} finally {
					storage.enableAutoCompact();
				}
			}
		}
	}
	
	private synchronized void removeEntry(HashKey hashKey) {
		Content content = findEntry(hashKey);
		// With a live Content, its record is stored under that Content's monitor; with none, this
		// (already held) is used and null is stored for the key.
		synchronized (content == null ? this : content) {
			storage.store(hashKey, content == null ? null : content.getRecord());
		}
	}

	/**
	 * Reuses the live Content for the key and repoints it at the new DataNode with setRef;
	 * otherwise creates one and registers it weakly, so two calls for the same key return the same
	 * object while it is still referenced.
	 */
	public synchronized Content obtainEntry(DataNode dataNode) {
		WeakReference ref = (WeakReference) entries.get(dataNode.getHashKey());
		Content content = ref == null ? null : (Content) ref.get();
		if (content == null) {
			content = Content.create(storage, dataNode);
			entries.put(dataNode.getHashKey(), new WeakReference(content));
		} else {
			content.setRef(dataNode);
		}
		return content;
	}

	/**
	 * Removes map entries whose Content has been garbage-collected.
	 */
	private synchronized void cleanup() {
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			WeakReference ref = (WeakReference) it.next();
			if (ref.get() == null) it.remove();
		}
	}

	/**
	 * Returns null both for an unknown key and for one whose Content has been collected.
	 */
	public synchronized Content findEntry(HashKey hashKey) {
		WeakReference ref = (WeakReference) entries.get(hashKey);
		return ref == null ? null : (Content) ref.get();
	}

	/**
	 * Whether the content with this hash is cached in full.
	 */
	public boolean isComplete(HashKey hashKey) {
		// Reads the storage record directly, so it answers even for keys with no live Content.
		LocalFile2 record = storage.getEntry(hashKey);
		return record != null && record.isComplete();
	}

	public void shutdown() {
		storage.shutdown();
	}

	public LocalFileCache getStorage() {
		return storage;
	}

	public File getCacheFile() {
		return storage.getLargeDir();
	}

	public DiskOccupancy getFreeSpaceInfo() {
		return storage.getLargeStore();
	}

	/**
	 * The limit is set first so getOverflow and the occupation check see the new capacity; for
	 * capacity 100 and occupation 150, evictUntil is asked to free the overflow.
	 */
	public void setCapacity(long capacity) throws IOException {
		try {
			storage.getLargeStore().setLimit(capacity);

			if (capacity < getFreeSpaceInfo().getOccupation()) {
				evictUntil(storage.getLargeStore().getOverflow(), false);
				if (capacity < getFreeSpaceInfo().getOccupation()) {
					storage.deleteStaleFiles(false);
				}
			}
		} catch (DatabaseClosedDatabaseException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}

	/**
	 * Deletes stale files, then evicts with the largest possible amount and force, then compacts
	 * the store.
	 */
	public void clearCache() throws IOException {
		storage.deleteStaleFiles(false);
		evictUntil(Long.MAX_VALUE, true);
		storage.compact();
	}
}
