package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

/**
 * Element lookups keyed by ElementKey, plus name-path filtering and per-key removal or blocking
 * checks.
 */
public abstract interface ElementStore extends KeyedElementSource
{
    public abstract boolean hasPublicElement(ElementKey key);

    public abstract KeyBundle findLinkAccess() throws ElementUndecryptableException, NullKeyElementException;

    public abstract boolean filter(NamePath path);

    public abstract void removeElement(ElementKey key);

    public abstract boolean isBlocked(ElementKey key);

    public abstract EntryStore getEntryStore();

    /**
     * Hands the element under the key, from this owner's store, to the observer.
     */
    public default void load(KeyKey key, ElementObserver observer) {
        getEntryStore().setEntry(null, key, observer);
    }

    /**
     * Hands the item's child under the key to the observer, opened with the read key of the item's
     * context. The load is handed on to the transaction thread, which calls the observer back when
     * the element is there (a held one too): the caller, which may hold a lock the observer takes
     * (IndexingTask.enqueueItem), is not made to run the observer, nor to wait for what it loads.
     */
    public default void loadChild(BaseElement item, CryptoNode context, ElementKey key, ElementObserver observer) {
        Attachment attachment = new DecryptingAttachment(context.getReadKey());
        KeyKey fullKey = new KeyKey(item.getOwnerKey(), key);
        AppContext.getSession().getSyncService().enqueue(() -> getEntryStore().setEntry(attachment, fullKey, observer));
    }
}
