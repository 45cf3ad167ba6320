/*
 * Overlays transaction-local element entries on a backing ElementCache2. Each lookup checks the
 * local map first and falls back to the backing cache only when there is no non-empty entry for
 * the key. Transactions must register before getOrCreateEntry hands them entries. An entry is
 * shared by every transaction that touched it and is removed from the map once removeListener
 * returns true. The map is guarded by synchronizing on it, while the transaction set is used
 * without a lock, in methods that assert a transaction context.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;
import com.lanladex.domain.meta.exception.InvalidTransactionContextException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

public class TransactionalElementCache implements EntryStore {
    private ElementCache2 backingCache;
    /**
     * Maps KeyKey to ElementCacheEntry; every access synchronizes on this map.
     */
    private THashMap entries;
    /**
     * Transactions that are registered and not yet ended; getOrCreateEntry serves only these.
     */
    private HashSet activeTransactions;
    
    public TransactionalElementCache(final ElementCache2 backingCache) {
        entries = new THashMap();
        activeTransactions = new HashSet();
        this.backingCache = backingCache;
    }
    
    @Override
    public Element2 getEntryByKey(final KeyKey elementKey) {
        final Element2 cachedNode = findCached(elementKey);
        if (cachedNode == null) {
            return backingCache.getEntryByKey(elementKey);
        }
        return cachedNode;
    }
    
    @Override
    public Element2 getEntry(final Attachment context, final KeyKey elementKey) {
        final Element2 cachedNode = findCached(elementKey);
        if (cachedNode == null) {
            return backingCache.getEntry(context, elementKey);
        }
        return cachedNode;
    }
    
    public void fetchElement(final KeyKey elementKey, final ArrivalGuard callback) {
        try {
            final Element2 existingNode = findCached(elementKey);
            if (existingNode == null) {
                // Local hits call back synchronously; misses pass the callback on to the backing
                // cache.
                backingCache.dispatch(elementKey, callback);
            }
            else {
                callback.onElementProcessed(existingNode);
            }
        }
        catch (ElementException ee) {
            // Failures of the lookup, or of onElementProcessed itself, go to onElementFailed
            // instead of propagating.
            callback.onElementFailed(ee);
        }
    }
    
    @Override
    public void setEntry(final Attachment context, final KeyKey elementKey, final ElementObserver observer) {
        try {
            // onElementProcessed throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            final Element2 existingNode = findCached(elementKey);
            if (existingNode == null) {
                backingCache.setEntry(context, elementKey, observer);
            }
            else {
                observer.onElementProcessed(existingNode);
            }
        }
        catch (ElementException ee) {
            observer.onElementFailed(ee);
        }
    }
    
    @Override
    public Element2 findEntry(final Attachment context, final KeyKey elementKey, final boolean useCache) {
        final Element2 existingNode = findCached(elementKey);
        if (existingNode == null) {
            // useCache matters only on the backing path; a local entry is returned regardless of
            // it.
            return backingCache.findEntry(context, elementKey, useCache);
        }
        return existingNode;
    }
    
    public Element2 getExisting(final KeyKey elementKey) throws ElementIsNotInCacheElementException {
        final Element2 existingNode = findCached(elementKey);
        if (existingNode == null) {
            // Only the backing path can raise ElementIsNotInCacheElementException; a local entry
            // always satisfies the call.
            return backingCache.getCached(elementKey);
        }
        return existingNode;
    }
    
    @SneakyThrows
    private Element2 findCached(final KeyKey elementKey) {
        // Rejected keys throw NullKeyElementException undeclared through @SneakyThrows; every
        // lookup method calls this first, so none of them reaches the backing cache with such a
        // key.
        if (elementKey == null || elementKey.user.isAnonUserKey() || elementKey.user.equals(ElementKey.NULL)) {
            throw new NullKeyElementException();
        }
        synchronized (entries) {
            final ElementCacheEntry elem = (ElementCacheEntry)entries.get(elementKey);
            // An entry that is present but empty counts as a miss, so the backing cache answers
            // instead.
            if (elem == null || elem.isEmpty()) {
                return null;
            }
            return elem.getElement();
        }
    }
    
    @SneakyThrows
    public ElementCacheEntry getOrCreateEntry(final AbstractTransaction transaction, final KeyKey key) {
        assert TransactionMonitor.isInTransaction();
        // An unregistered transaction is refused with InvalidTransactionContextException, thrown
        // undeclared through @SneakyThrows.
        if (!activeTransactions.contains(transaction)) {
            throw new InvalidTransactionContextException(key);
        }
        synchronized (entries) {
            ElementCacheEntry entry = (ElementCacheEntry)entries.get(key);
            // The first transaction for a key creates the entry; later transactions join it as
            // listeners.
            if (entry == null) {
                entry = new ElementCacheEntry(transaction, key);
                final ElementCacheEntry oldEntry = (ElementCacheEntry)entries.put(key, entry);
                // Holding the map lock between get and put means no other entry can appear in
                // between, which this assert checks.
                assert oldEntry == null;
                return entry;
            }
            entry.addListener(transaction);
            return entry;
        }
    }
    
    public void registerTransaction(final AbstractTransaction trans) {
        assert TransactionMonitor.isInTransaction();
        final boolean registered = activeTransactions.add(trans);
        // Registering the same transaction twice trips the assert.
        assert registered;
    }
    
    public void endTransaction(final AbstractTransaction transaction, final TransactionExecutionException e, final Set relatedKeys) {
        assert TransactionMonitor.isInTransaction();
        // Removed first, so the transaction can get no new entries while its listeners are being
        // dropped.
        activeTransactions.remove(transaction);
        ArrayList<ElementCacheEntry> entries;
        synchronized (this.entries) {
            // Iterates over a copy, so the lock is not held during processing and the removals
            // below cannot disturb the iteration.
            entries = new ArrayList<ElementCacheEntry>(this.entries.values());
        }
        boolean handleEvent = false;
        for (final ElementCacheEntry entry : entries) {
            // Only entries whose removeListener returns true are dropped; with a failure e an
            // event fires for each dropped key, and a successful end fires none here.
            handleEvent = entry.removeListener(transaction, e, relatedKeys);
            if (handleEvent) {
                synchronized (this.entries) {
                    this.entries.remove(entry.getKey());
                }
                if (e != null) {
                    AppContext.getSession().getEventManager().fire(entry.getKey(), null, EEventType.GENERAL);
                }
            }
        }
    }
    
    public void releaseEntry(final AbstractTransaction transaction, final ElementCacheEntry entry) {
        // Unlike endTransaction, a release fires an event whenever the entry is dropped, and it
        // passes no error and no keys.
        if (entry.removeListener(transaction, null, null)) {
            synchronized (entries) {
                entries.remove(entry.getKey());
            }
            AppContext.getSession().getEventManager().fire(entry.getKey(), null, EEventType.GENERAL);
        }
    }
    
    public void clear() {
        synchronized (entries) {
            // Entries are disposed of under the map lock before the map is emptied; the backing
            // cache is cleared afterwards, outside the lock.
            for (final ElementCacheEntry entry : (Collection<ElementCacheEntry>)entries.values()) {
                entry.dispose();
            }
            entries.clear();
        }
        backingCache.clearAll();
    }
    
    public ElementCacheEntry peekEntry(final KeyKey elementKey) {
        synchronized (entries) {
            // Returns the entry even when it is empty, with no key or transaction checks, unlike
            // findCached and getOrCreateEntry.
            return (ElementCacheEntry)entries.get(elementKey);
        }
    }
}
