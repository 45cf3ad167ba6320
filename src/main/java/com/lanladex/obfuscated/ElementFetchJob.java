package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.LinkedHashMap;

/**
 * Fetches the elements of one owner that a transaction needs into the transactional cache. The
 * transaction polls isReady; the first failed fetch fails the job unless a subclass handles it.
 */
public abstract class ElementFetchJob implements CycleListener {
    private final AbstractTransaction transaction;
    private final TransactionalElementCache cache;
    private final ElementKey ownerKey;
    private ElementKey[] keys;
    private final LinkedHashMap entries;
    private ElementException failure;

    public ElementFetchJob(AbstractTransaction transaction, TransactionalElementCache cache, ElementKey ownerKey, ElementKey[] keys) {
        this.transaction = transaction;
        this.cache = cache;
        this.ownerKey = ownerKey;
        this.keys = keys;
        this.entries = new LinkedHashMap();
    }

    /**
     * Joins the cache entry of every key and requests the ones the cache does not hold yet.
     */
    public void start(AbstractTransaction owner) {
        for (ElementKey key : keys) {
            ElementCacheEntry entry = cache.getOrCreateEntry(owner, new KeyKey(ownerKey, key));
            entries.put(key, entry);
            entry.loadFromCache();
            entry.requestElement(cache, null, this);
        }
    }

    public void elementAvailable(ElementCacheEntry entry) {
        try {
            entry.getElement();
        } catch (ElementException e) {
            fail(e);
        }
    }

    protected void fail(ElementException exc) {
        if (failure == null) {
            failure = exc;
        }
    }

    /**
     * Drops a key from the fetch and leaves its cache entry.
     */
    protected void removeKey(ElementKey key) {
        keys = ArrayUtils.remove(keys, key, new ElementKey[keys.length - 1]);
        ElementCacheEntry entry = (ElementCacheEntry) entries.remove(key);
        if (entry != null) {
            cache.releaseEntry(transaction, entry);
        }
    }

    public boolean isReady() throws TransactionExecutionException {
        if (failure != null) {
            throw new TransactionExecutionException(failure);
        }
        for (Object entry : entries.values()) {
            if (((ElementCacheEntry) entry).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public ElementCacheEntry[] getEntries() {
        return (ElementCacheEntry[]) entries.values().toArray(new ElementCacheEntry[entries.size()]);
    }

    /**
     * Hands the fetched elements to the transaction once it has run.
     */
    public void clean(Transaction2 transaction) throws ElementException {
        ElementCacheEntry[] list = getEntries();
        Element2[] elements = new Element2[list.length];
        for (int i = 0; i < list.length; i++) {
            elements[i] = list[i].getElement();
        }
        applyAll(elements, elements.length, transaction);
    }

    public abstract void applyAll(Element2[] elements, int num, Transaction2 t);
}
