package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;
import com.lanladex.domain.meta.storage.database.approved.RequestExpiredException;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * The element cache of the metadata store: elements are kept in the database by full key, the
 * recently used ones also in memory. An element not held, or not current, is requested from the
 * server through the page loader; the transaction thread merges what arrives back in here.
 */
public class ElementCache2 implements EntryStore, StampStoreListener {
    private static final byte ELEMENT_TABLE = 1;

    private final CachingMap elements;

    private final PageLoader loader;

    public ElementCache2(DatabaseFacade metaDb, StampStore stampStore) {
        this.elements = new CachingMap(metaDb, ELEMENT_TABLE, new FullKeySerializer(), new LanladexSerializerAdapter());
        this.loader = new PageLoader(stampStore);
        stampStore.setListener(this);
    }

    /**
     * The stamps the server reported for a user's elements: each held element older than its
     * stamp is dropped, so the next fetch asks the server for it.
     */
    public void onStampsLoaded(ElementKey user, ElementStampTupel[] stamps, boolean cached) {
        for (ElementStampTupel stamp : stamps) {
            onStampChanged(user, stamp.elem, stamp.stamp, cached);
        }
    }

    /**
     * A held element of the user older than the stamp count (Integer.MAX_VALUE: discarded) is
     * dropped.
     */
    public synchronized void onStampChanged(ElementKey user, ElementKey element, int count, boolean cached) {
        KeyKey key = new KeyKey(user, element);
        Element2 held = (Element2) elements.getCached(key);
        if (held != null && held.getVersion() < count) {
            elements.remove(key);
        }
    }

    /**
     * The element held for the key, from memory or the database; never asks the server.
     */
    public Element2 getCached(KeyKey key) throws ElementIsNotInCacheElementException {
        Element2 element = (Element2) elements.get(key);
        if (element == null) {
            throw new ElementIsNotInCacheElementException(key);
        }
        return element;
    }

    /**
     * Hands the element to the callback: the held copy when the page loader finds no request
     * needed for it, otherwise through a request to the server.
     */
    public void dispatch(KeyKey key, ArrivalGuard callback) throws ElementException {
        Element2 local = (Element2) elements.get(key);
        ElementRequest request = loader.request(key, local);
        if (request == null) {
            // the held element is offered to the caller's keys (a sign-in's password) as a
            // received one is (ElementRequest.process); one they leave locked unlocks as it can
            if (callback.tryFill(local)) {
                callback.onElementProcessed(local);
            } else {
                local.accept(callback);
            }
        } else {
            try {
                request.fetch(callback);
            } catch (Exception e) {
                // a request that completed after the loader handed it out refuses new callbacks
                // (RequestExpiredException); its element, or its failure, is known by now
                if (!(e instanceof RequestExpiredException)) {
                    throw e;
                }
                dispatch(key, callback);
            }
        }
    }

    /**
     * Keeps one instance per key: a received element older than the one held is dropped and the
     * held one returned; otherwise the received one is stored and returned.
     */
    public synchronized Element2 mergeElement(Element2 received) {
        KeyKey key = received.getFullKey();
        Element2 held = (Element2) elements.get(key);
        if (held != null && held.getVersion() >= received.getVersion()) {
            return held;
        }
        elements.put(key, received);
        return received;
    }

    /**
     * Drops the pending requests and the elements held in memory; the database keeps its
     * (encrypted) elements, as its map cannot be cleared (TypedMap.clear).
     */
    public void clearAll() {
        loader.clearAll();
        elements.clearCache();
    }

    @Override
    public Element2 getEntryByKey(KeyKey key) {
        return getEntry(null, key);
    }

    /**
     * Blocks until the element has arrived. The transaction thread processes the arrivals, so on
     * it the queued tasks run meanwhile (a transaction's checks walk up to parents not held).
     */
    @Override
    public Element2 getEntry(Attachment directory, KeyKey key) {
        ElementWaiter waiter = new ElementWaiter();
        setEntry(directory, key, waiter);
        if (TransactionMonitor.isInTransaction()) {
            TransactionMonitor monitor = loader.getFacade();
            while (!waiter.isAnswered()) {
                monitor.runQueuedTask(100);
            }
        }
        return waiter.await();
    }

    @Override
    public void setEntry(Attachment directory, KeyKey key, ElementObserver observer) {
        try {
            // a guard (a ClearanceClimber) is not wrapped again: the request resets one that does
            // not accept a locked element, which a wrapper would have kept waiting on it
            dispatch(key, observer instanceof ArrivalGuard ? (ArrivalGuard) observer : new ArrivalGuard(directory, observer));
        } catch (ElementException e) {
            observer.onElementFailed(e);
        }
    }

    /**
     * With useCache, a readable element held for the key is returned without a request.
     */
    @Override
    public Element2 findEntry(Attachment directory, KeyKey key, boolean useCache) {
        if (useCache) {
            Element2 held = (Element2) elements.get(key);
            if (held != null && held.isReadable()) {
                return held;
            }
        }
        return getEntry(directory, key);
    }

    /**
     * Waits for the one answer to a request: the element or the failure.
     */
    private static class ElementWaiter implements ElementObserver {
        private Element2 element;

        private ElementException error;

        public synchronized void onElementProcessed(Element2 element) {
            this.element = element;
            notifyAll();
        }

        public synchronized void onElementFailed(ElementException e) {
            this.error = e;
            notifyAll();
        }

        /**
         * A skip is not the answer: the element or the failure still follows.
         */
        public void onElementSkipped(Element2 element) {
        }

        synchronized boolean isAnswered() {
            return element != null || error != null;
        }

        @SneakyThrows
        synchronized Element2 await() {
            while (element == null && error == null) {
                wait();
            }
            if (element != null) {
                return element;
            }
            throw error;
        }
    }

    /**
     * Writes a full key as its user key followed by its element key, as KeyKey.toBytes does.
     */
    private static class FullKeySerializer implements ByteSerializer {
        public byte[] toBytes(Object o) {
            ByteBuffer buffer = ByteBuffer.allocate(18);
            ((KeyKey) o).toBytes(buffer);
            return buffer.array();
        }

        public KeyKey fromBytes(byte[] data, int offset) {
            return KeyKey.createFromData(ByteBuffer.wrap(data, offset, data.length - offset));
        }
    }
}
