/*
 * Read-through cache in front of a key-value store: reads try a 400-entry in-memory cache before
 * the store, and writes and removals go to the store and then the cache, all under this object's
 * lock.
 */
package com.lanladex.obfuscated;

public class CachingMap extends SafeDatabaseWrapper {
	private WeakValueCache cache;

	public CachingMap(DatabaseFacade facade, byte worker, ByteSerializer keySerializer, ByteSerializer valueSerializer) {
		this(facade.createCursor(worker, keySerializer, valueSerializer));

	}

	public CachingMap(KeyValueStore cursor) {
		super(cursor);
		this.cache = new WeakValueCache(400);
	}

	public synchronized boolean contains(Object key) {
		return this.cache.contains(key) || super.contains(key);
	}

	/**
	 * A store miss returns null and caches nothing, so absent keys reach the store on every call.
	 */
	public synchronized Object get(Object key) {
		Object value = this.cache.get(key);
		if (value == null) {
			value = super.get(key);
			if (value != null) {
				this.cache.put(key, value);
			}
		}
		return value;
	}

	public synchronized Object getCached(Object key) {
		return this.cache.get(key);
	}

	public synchronized void put(Object key, Object value) {
		super.put(key, value);
		cache.put(key, value);
	}

	public synchronized void remove(Object key) {
		super.remove(key);
		cache.remove(key);
	}

	public synchronized void clearCache() {
		this.cache = new WeakValueCache(400);
	}
}
