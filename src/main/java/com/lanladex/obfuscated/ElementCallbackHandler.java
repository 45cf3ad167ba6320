/*
 * Stamp-load callback tied to one owning StampStore and one element key. On success it records the
 * stamps in the owner, then wakes every ProgressListener6 queued in the owner's pendingLoads for
 * that key, passing the app id. A connection error wakes them with onUpdate instead. Other errors
 * wake them with the count from the owner's usage tracker. Listener lists are removed under the
 * pendingLoads lock but called after it is released.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.UserDeletedException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.ArrayList;

class ElementCallbackHandler implements StampListener {

    final StampStore owner;

    private final ElementKey key;

    ElementCallbackHandler(final StampStore owner, final ElementKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onStamps(final ElementKey key, final int appId, final ElementStampTupel[] stamps) {
        // completeLoad and storeStamps both run before the waiters are notified, so woken
        // listeners find the stamps already stored.
        this.owner.completeLoad(key, appId, stamps);
        this.owner.storeStamps(key, stamps, true);
        this.notifyWaiters(key, appId);
    }

    private void notifyWaiters(final ElementKey key, final int appId) {
        ArrayList waitingCopy = null;
        synchronized (this.owner.pendingLoads) {
            // Removal happens under the same lock as in onConnectionError, so each waiting list is
            // taken by only one path; a later removal gets null and notifies nobody.
            this.owner.usageTracker.markTimestamp(key);
            waitingCopy = (ArrayList) this.owner.pendingLoads.remove(key);
        }
        if (waitingCopy != null) {
            for (final ProgressListener6 element : (ArrayList<ProgressListener6>) waitingCopy) {
                (element).onStep(appId);
            }
        }
    }

    @Override
    public void onConnectionError(final ConnectionException exception) {
        ArrayList<ProgressListener6> waitingCopy = null;
        synchronized (this.owner.pendingLoads) {
            waitingCopy = (ArrayList<ProgressListener6>) this.owner.pendingLoads.remove(this.key);
        }
        if (waitingCopy != null) {
            for (final ProgressListener6 element : waitingCopy) {
                (element).onUpdate();
            }
        }
    }

    @Override
	public void onSerializableError(final SerializableException exception) {
		// For a deleted user the key is first marked deleted in the owner's budget. Both branches
		// then notify waiters with the tracker's current count in place of an app id.
		if (exception instanceof UserDeletedException) {
			this.owner.budget.markDeleted(this.key);
			this.notifyWaiters(this.key, this.owner.usageTracker.getCount(this.key));
		} else {
			StampStore.log.error("", exception);
			this.notifyWaiters(this.key, this.owner.usageTracker.getCount(this.key));
		}
	}
}
