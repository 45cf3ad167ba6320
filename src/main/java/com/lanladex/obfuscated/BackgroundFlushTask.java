/*
 * Runnable that takes the parent's pending peer set and sets the field to null while holding the
 * parent's lock, then calls refresh(false, peers) after releasing it; peers may be null if the set
 * was already taken.
 */
package com.lanladex.obfuscated;

import java.util.HashSet;

class BackgroundFlushTask implements Runnable {

	final NotificationRefresher parent;

	BackgroundFlushTask(final NotificationRefresher parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		HashSet peers = null;

		synchronized (this.parent) {
			peers = this.parent.pendingPeers;
			this.parent.pendingPeers = null;
		}

		this.parent.refresh(false, peers);
	}
}
