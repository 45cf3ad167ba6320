package com.lanladex.obfuscated;

// Callers (AbstractTransaction's triggers and events, RecursiveDeleteVisitor) need the elements of a transaction branch with the cache behind them.

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;

import lombok.SneakyThrows;

/**
 * Resolves a key in the branch first; a key the branch does not hold is looked up in the store
 * behind it. Keys the branch reports deleted stay deleted.
 */
public class BranchEntryStore extends AbstractElementProvider {

    private final ElementBranch branch;

    private final EntryStore fallback;

    public BranchEntryStore(ElementBranch branch, EntryStore fallback) {
        this.branch = branch;
        this.fallback = fallback;
    }

    @SneakyThrows
    public Element2 getEntryByKey(KeyKey key) {
        try {
            return branch.getEntryByKey(key);
        } catch (Exception e) {
            if (!(e instanceof ElementIsNotInCacheElementException)) {
                throw e;
            }
            return fallback.getEntryByKey(key);
        }
    }
}
