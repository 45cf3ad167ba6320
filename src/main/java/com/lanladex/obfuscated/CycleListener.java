package com.lanladex.obfuscated;

/**
 * Told when a requested cache entry holds its element.
 */
public interface CycleListener {
    void elementAvailable(ElementCacheEntry entry);
}
