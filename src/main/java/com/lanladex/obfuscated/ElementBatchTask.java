/*
 * Resolves a batch of ElementAccess entries. Each entry is stored in the resolver, and each one
 * that is new or differs from the stored entry starts a ClearanceContext that reports back to this
 * listener. Decrypted keys are recorded in the resolver as shares. Once every started context has
 * called onClimbFinished, the callback receives keyKey.elem. The pending list is the shared state,
 * and its monitor guards both the list and the notified flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Starts a {@link ClearanceContext} for each element not yet known to the
 * resolver and notifies the callback once all of them are done.
 */
public class ElementBatchTask implements ClearanceListener {

    private KeyKey keyKey;
    private ShareIndex resolver;
    private ElementKey rootKey;
    private Collection elements;
    private KeyCallback callback;
    private boolean notified = false;
    /**
     * Contexts that have started but not finished; this list is also the lock object for notified.
     */
    private LinkedList pending;

    public ElementBatchTask(KeyKey keyKey, ShareIndex resolver,
            ElementKey rootKey, Collection elements, KeyCallback callback) {
        this.keyKey = keyKey;
        this.resolver = resolver;
        this.rootKey = rootKey;
        this.elements = elements;
        this.callback = callback;
        pending = new LinkedList();
    }

    public void start() {
        // With no elements, the callback fires directly and check is never reached, so notified
        // stays false.
        if (elements.isEmpty()) {
            if (callback != null)
                callback.accept(this.keyKey.elem);
        } else {
            processElements(rootKey, elements);
        }
    }

    private void processElements(ElementKey ownerMD, Collection elems) {
        if (elems.isEmpty()) {
            check();
        } else {
            ArrayList arr =new ArrayList(elems.size());
            synchronized(pending) {
                for (Iterator i= elems.iterator(); i.hasNext();) {
                    final ElementAccess e=(ElementAccess)i.next();

                    //add key to description map and resolve nodes not present in map
                    ElementAccess old = resolver.putEntry(e.getElementKey(),
                            e);
                    // putEntry returns the previous entry for the key. An entry equal to the
                    // stored one starts no context, so a batch made only of unchanged entries
                    // completes at once.
                    if (old == null || !old.equals(e)) {
                        ClearanceContext nn=new ClearanceContext(this, keyKey, ownerMD, e);
                        arr.add(nn);
                        // All contexts are added to pending under the lock before any of them
                        // starts. Because of this, one that finishes early cannot empty the list
                        // while others are still being added.
                        pending.addLast(nn);
                    }
                }
            }
            // Nothing was started, so no onClimbFinished will ever arrive and completion must be
            // checked here.
            if (arr.isEmpty()) {
                check();
            } else {
                // Contexts are started outside the synchronized block; onClimbFinished takes the
                // pending lock on its own.
                for (Iterator i=arr.iterator(); i.hasNext();) {
                    ((ClearanceContext)i.next()).start();
                }
            }
        }
    }

    /**
     * Notify callback if no more child nodes are present.
     */
    private void check() {
        boolean empty;
        synchronized(pending) {
            empty = pending.isEmpty();
            if (empty) {
                assert !notified;
                notified = true;
            }
        }
        // The callback is invoked after the lock is released.
        if (empty && callback != null)
            callback.accept(this.keyKey.elem);
    }

    @Override
    public void onKeyDecrypted(ElementKey directory, KeyKey key,
            ElementKey parent, ElementKey child, CipherKey decryptionKey) {
        // Each decrypted key is registered with the resolver as a share of the child under the
        // directory.
        resolver.addShare(child, key, directory, decryptionKey);
    }

    @Override
    public void onClimbFinished(ClearanceContext n, ElementKey subdir) {
        synchronized(pending) {
            // The finished context is expected to still be in pending; the assertion checks that
            // the removal succeeded.
            boolean delFail=pending.remove(n);
            assert delFail;
        }
        check();
    }

}
