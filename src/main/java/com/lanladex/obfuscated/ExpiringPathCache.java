/*
 * Holds paths that expire after a delay and hands out each one once it has expired. put registers
 * a path in both a map and a DelayQueue, and take polls the queue, returns expired paths and
 * requeues entries that are not yet expired. Once the map grows past maxSize the cache disables
 * itself and drops all entries; take then throws CacheDisabledException until clear re-enables it.
 */
package com.lanladex.obfuscated;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiringPathCache {
    static final Logger log = LoggerFactory.getLogger(ExpiringPathCache.class);
    private DelayQueue expiryQueue = new DelayQueue();
    private ConcurrentHashMap<String, DelayedPathEntry> entries = new ConcurrentHashMap();
    private int maxSize;
    private volatile boolean disabled = false;

    public ExpiringPathCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public void put(String path, long timeout) {
        if (!this.disabled) {
            // A path already present only has its last-touched time updated, and the new timeout
            // is ignored.
            DelayedPathEntry entry = this.entries.get(path);
            if (entry != null) {
                entry.setLastTouched(System.currentTimeMillis());
                return;
            }
            DelayedPathEntry newEntry = new DelayedPathEntry(this, path, timeout);
            // putIfAbsent keeps a concurrent put of the same path from queueing a second entry.
            if (this.entries.putIfAbsent(path, newEntry) == null) {
                this.expiryQueue.add(newEntry);
                // With maxSize 2, a third distinct path brings the size to 3 and disables the
                // cache, discarding all three paths.
                if (this.entries.size() > this.maxSize) {
                    disable();
                }
            }
        }
    }

    public String take(long timeout) throws CacheDisabledException, InterruptedException {
        String path = null;
        if (this.disabled) {
            throw new CacheDisabledException(this);
        }
        DelayedPathEntry entry = (DelayedPathEntry) this.expiryQueue.poll(timeout, TimeUnit.MILLISECONDS);
        // A timed-out poll yields null, and take then returns null.
        if (!(entry == null || entry.path == null)) {
            if (entry.isExpired()) {
                // The two-argument remove drops the mapping only if it still refers to this entry.
                this.entries.remove(entry.path, entry);
                path = entry.path;
            } else {
                // An entry touched after it was queued is not expired yet, so it is requeued with
                // a refreshed expiry and this take returns null.
                entry.refreshExpiry();
                this.expiryQueue.add(entry);
            }
        }
        // Checked again after polling, so a disable during the wait still throws.
        if (!this.disabled) {
            return path;
        }
        throw new CacheDisabledException(this);
    }

    public void disable() {
        this.disabled = true;
        this.expiryQueue.clear();
        this.entries.clear();
        // After clearing, this entry is the only item queued; a take that receives it then finds
        // the cache disabled and throws.
        this.expiryQueue.add(new DelayedPathEntry(this));
    }

    public void clear() {
        this.expiryQueue.clear();
        this.entries.clear();
        this.disabled = false;
    }

    public int getSize() {
        return this.entries.size();
    }

    public boolean isDisabled() {
        return this.disabled;
    }
}
