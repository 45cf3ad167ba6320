/*
 * Keeps recently downloaded items by key, loads them from a property store at construction and
 * writes them back. record, touch, remove and clear change the map under the object's lock and
 * count the change. They then notify listeners outside the lock. save writes only when changes are
 * pending, capped at 300 entries, and run repeats it every minute until dispose drops the store.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * State information that contains the recent downloads
 */
public class RecentDownloads implements Runnable {
	private PropertyContainer store;

	private ObjectList listeners = new ObjectList();

	private HashMap recent = new HashMap();

	private int changes = 0;

	public RecentDownloads(PropertyContainer store) {
		this.store = store;
		ItemArrayMessage2 message2 = (ItemArrayMessage2) store.getProperty("RecentDownloads2");
		if (message2 != null) {
			Item[] versions = message2.getItems();
			for (Item version : versions) {
				// If stored items repeat a key, the earlier one is put back, so the first
				// occurrence wins: for A1 then A2 with one key, A1 stays.
				Item old = (Item) recent.put(version.getKeyKey(), version);
				if (old != null) {
					recent.put(old.getKeyKey(), old);
				}
			}
		}
		TaskScheduler.instance.scheduleTask(60000L, this);
	}

	public synchronized Item[] getRecentDownloads() {
		return (Item[]) recent.values().toArray(new Item[recent.size()]);
	}

	public ObjectList getListeners() {
		return listeners;
	}

	public void touch(KeyKey keyKey) {
		record(keyKey, null, Clock.now());
	}

	/**
	 * Adds or updates the entry for the given key and notifies the listeners
	 * 
	 * @param file the local file, may be null
	 * @param dateTime the time stamp of the entry
	 */
	public void record(KeyKey keyKey, File file, long dateTime) {
		Item version;
		synchronized (this) {
			version = (Item) recent.get(keyKey);
			if (version != null) {
				version.setFile(file, dateTime);
			} else {
				version = new Item(keyKey, file, dateTime);
				recent.put(keyKey, version);
			}
			changes++;
		}
		// Listeners get addListener for both new and updated entries, called after the lock is
		// released.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			ItemObserver listener = (ItemObserver) i.next();
			listener.addListener(version);
		}
	}

	/**
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public synchronized void run() {
		if (this.store == null) {
			return;
		}
		save();
		TaskScheduler.instance.scheduleTask(60000L, this);
	}

	public void save() {
		PropertyContainer instance = null;
		ItemArrayMessage2 message2 = null;
		synchronized (this) {
			if (changes > 0 && this.store != null) {
				instance = store;
				Item[] list = (Item[]) recent.values().toArray(new Item[recent.size()]);
				final int maximumEntries = 300;
				if (list.length > maximumEntries) {
					
					// Beyond 300 entries the list is sorted with RecentDownloadsComparator, and
					// only the first 300 are kept and written.
					Arrays.sort(list, new RecentDownloadsComparator(this) );
					Item[] larger = new Item[maximumEntries];
					System.arraycopy(list, 0, larger, 0, maximumEntries);
					list = larger;
				}
				message2 = new ItemArrayMessage2(list);
				changes = 0;
			}
		}
		// The store is written outside the lock, using the reference captured inside it.
		if (instance != null && message2 != null) {
			instance.setProperty("RecentDownloads2", message2, true);
		}
	}

	public void clear() {
		synchronized (this) {
			recent = new HashMap();
			changes++;
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			ItemObserver listener = (ItemObserver) i.next();
			listener.notifyChanged();
		}
		save();
	}

	public synchronized void dispose() {
		save();
		// With the store null, run returns without rescheduling and save writes nothing.
		this.store = null;
	}

	public void remove(KeyKey key) {
		Item oldVersion;
		synchronized (this) {
			oldVersion = (Item) recent.remove(key);
			// Only a key that was present counts as a change and notifies listeners; the save that
			// follows writes nothing unless other changes are pending.
			if (oldVersion != null) {
				changes++;
			}
		}
		if (oldVersion != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				ItemObserver listener = (ItemObserver) i.next();
				listener.removeListener(oldVersion);
			}
		}
		save();
	}
}
