/*
 * Forwards item notifications to a OnceNotifier and routes decryption failures to its
 * onElementFailed handler. The removal path recovers the source's key and notifies the next
 * observer at most once, guarded by the notified flag under the owner's lock.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class DecryptionCallback
        implements ItemChangeListener {
	final OnceNotifier owner;

	DecryptionCallback(final OnceNotifier onceNotifier) {
		owner = onceNotifier;
	}

	public void onItemToggled(final BaseElement ei, final boolean removed) {
		try {
			owner.onReceived(ei);
		} catch (ElementUndecryptableException euex) {
			owner.onElementFailed(euex);
		}
	}

	public void onItemRemoved(final BaseElement ei) {
		try {
			// recoverKey throws its ElementUndecryptableException undeclared; this lets it be caught
			if (false) {
				throw (ElementUndecryptableException) null;
			}
			// The observer is fetched inside the lock but called after it is released, so its
			// callback never runs while holding the owner's monitor.
			ElementObserver notifiee = null;
			synchronized (owner) {
				if (!owner.notified) {
					owner.source.recoverKey(null);
					owner.notified = true;
					notifiee = owner.next;
				}
			}
			if (notifiee != null) {
				notifiee.onElementProcessed(owner.source);
			}
		} catch (ElementUndecryptableException e) {
			owner.onElementFailed(e);
		}
	}

	public void onItemChanged(final BaseElement ei, final boolean removed) {
		try {
			// Failures here are dropped, whereas onItemToggled reports them to the owner.
			owner.onReceived(ei);
		} catch (ElementUndecryptableException e) {
			// ignore
		}
	}

}
