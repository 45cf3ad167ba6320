package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import gnu.trove.TLongObjectHashMap;

/**
 * A cache of {@link StatsUpdateTracker} objects, keyed by the element key.
 */
public class KeyCache {

    private ElementKey user;
    private TLongObjectHashMap cache;

    public KeyCache(ElementKey user) {
        this.user = user;
        cache = new TLongObjectHashMap();
    }

    /**
     * Retrieves an {@link StatsUpdateTracker} from cache. If it doesn't exist,
     * the element is looked up in the session's entry store.
     */
    public synchronized StatsUpdateTracker getItem(KeyKey key) {
        // Keys are compared by their long value only, so two keys with the same toLong share one
        // node.
        StatsUpdateTracker node = (StatsUpdateTracker) cache.get(key.toLong());
        if (node == null) {
            BaseElement file =
                (BaseElement) AppContext.getSession().getTransactionalCache()
                .getEntryByKey(key);
            node = new StatsUpdateTracker(file);
            cache.put(key.toLong(), node);
        }
        return node;
    }

    /**
     * Returns the cached node for the element, creating and caching one if
     * needed.
     */
    public synchronized StatsUpdateTracker getOrCreate(BaseElement file) {
        StatsUpdateTracker node = (StatsUpdateTracker) cache.get(file.getKey().toLong());
        if (node == null) {
            node = new StatsUpdateTracker(file);
            cache.put(file.getKey().toLong(), node);
        }
        return node;
    }

    /**
     * Records for each linked element that it now lies in the target folder, moved from the source
     * folder, or added when the source is null (its version record, StatsUpdateTracker.recordMove).
     */
    public void recordMove(FolderNode target, FolderNode source, Link2[] links) {
        for (Link2 link : links) {
            getItem(link.getFullKey()).recordMove(target, source);
        }
    }

    /**
     * Records for each linked element that it was removed from the folder.
     */
    public void recordRemoval(FolderNode folder, Link2[] links) {
        for (Link2 link : links) {
            getItem(link.getFullKey()).recordRemoval(folder);
        }
    }

    /**
     * @return a consistent copy of the cache
     */
    public synchronized Message1500 snapshot() {
        Message1500 snapshot = new Message1500(user);
        cache.forEachValue(new ObjectCollector(this, snapshot));
        return snapshot;
    }

    public boolean isInitialized() {
        // The constructor always assigns the map, so this returns true for every constructed
        // cache.
        return cache != null;
    }

}
