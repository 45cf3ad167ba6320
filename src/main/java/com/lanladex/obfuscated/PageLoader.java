/*
 * Keeps at most one pending ElementRequest per element and creates a new one only when the
 * loader's stamp is not stale against the parent's version. All access to the map is synchronized
 * on this object, and waitUntilSize waits on the same monitor. updateRevision and clearAll call
 * notifyAll after they shrink the map, which wakes those waiters. Too many pending requests make
 * creation fail.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementReceptionFailedException;

import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * Keeps track of the pending element requests, one per element key.
 */
public class PageLoader {
    /**
     * The limit is smaller when requests have a parent and larger for parentless ones;
     * AppFlags.disabled divides both by ten.
     */
    private static final int smallCapacity = AppFlags.disabled ? 100 : 1000;
    private static final int largeCapacity = AppFlags.disabled ? 1000 : 10000;

    /**
     * Maps an element to its pending request; entries leave only through updateRevision or
     * clearAll.
     */
    private HashMap pages = new HashMap(20);

    private StampStore loader;

    public PageLoader(StampStore loader) {
        this.loader = loader;
    }

    public synchronized ElementRequest request(KeyKey selector, Element2 parent) {
        // An existing request for the same element is reused instead of starting a second one.
        final ElementRequest request = (ElementRequest) pages.get(selector.elem);
        if (request == null) {
            // start new request
            final int stamp = loader.stampFor(selector);
            // A request with no parent is always created. One with a parent is created only when
            // its stamp is not stale against the parent's version; otherwise null is returned.
            if (parent == null || !loader.isStale(selector, stamp, parent.getVersion())) {
                return createRequest(selector, parent);
            }
            return null;
        }
        return request;
    }

    @SneakyThrows
    private synchronized ElementRequest createRequest(KeyKey selector, Element2 parent) {
        // The map is checked again under the same lock, since this method can be reached on its
        // own.
        ElementRequest request = (ElementRequest) pages.get(selector.elem);
        if (request == null) {
            int capacity = parent == null ? largeCapacity : smallCapacity;
            // The check runs before insertion. With a parent and a limit of 1000, a map of 1000
            // still accepts one more request, growing to 1001, and the next request fails.
            if (pages.size() > capacity) {
                throw new ElementReceptionFailedException(selector);
            }
            request = new ElementRequest(this, selector, parent);
            ElementRequest previous = (ElementRequest) pages.put(selector.elem, request);
            assert previous == null;
        }
        return request;
    }

    public synchronized void updateRevision(KeyKey selector, int stamp, ElementRequest toBeRemoved) {
        // The loader's stamp is released before the entry is removed. The assertion checks that
        // only the finishing request's own entry is taken out.
        loader.release(selector, stamp);
        ElementRequest previous = (ElementRequest) pages.remove(selector.elem);
        assert previous == null || previous == toBeRemoved : previous + " " + toBeRemoved;
        notifyAll();
    }

    public synchronized void clearAll() {
        for (Iterator iterator = pages.values().iterator(); iterator.hasNext();) {
            ElementRequest request = (ElementRequest) iterator.next();
            // Each request is marked disposed before the map is emptied, and waiters are then
            // woken.
            request.markDisposed();
        }
        pages.clear();
        notifyAll();
    }

    public synchronized void waitUntilSize(int size) throws InterruptedException {
    	// The loop guards against spurious wakeups; a map already at or below the size returns at
    	// once.
    	while (pages.size() > size) {
            wait();
        }
    }

    public TransactionMonitor getFacade() {
        return AppContext.getSession().getSyncService();
    }

    public void remove(KeyKey selector) {
        // Only the loader's record is discarded; a pending request in the map stays.
        loader.discard(selector);
    }

}
