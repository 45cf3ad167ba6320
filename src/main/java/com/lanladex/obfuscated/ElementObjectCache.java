/*
 * Lets callers share one search index per root key while the garbage collector may reclaim indexes
 * nobody holds. All map access locks on the map itself.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * An ElementObjectCache caches ElementSearchIndex instances per key
 * through soft references held in a HashMap.
 */
public class ElementObjectCache  {
    private HashMap cache = new HashMap();

    /**
     * Builds a new index when none is stored or its soft reference has been cleared. Building
     * inside the lock gives concurrent callers for the same root the same instance. The hierarchy
     * is used only when an index is built.
     */
    public ElementSearchIndex getOrCreate(ElementKey root, ElementSource2 hierarchy) {
        ElementSearchIndex cached = null;
        synchronized(cache) {
            SoftReference ref = (SoftReference) cache.get(root);
            if (ref != null) cached = (ElementSearchIndex) ref.get();
            if (cached == null) {
                cached = new ElementSearchIndex(root, hierarchy);
                cache.put(root, new SoftReference(cached));
            }
        }
        return cached;
    }

    /**
     * Drops the entries for the given keys; keys without an entry and an empty argument list
     * change nothing.
     */
    public void evict(ElementKey ... keys) {
        synchronized(cache) {
            cache.keySet().removeAll(Arrays.asList(keys));
        }
    }
}
