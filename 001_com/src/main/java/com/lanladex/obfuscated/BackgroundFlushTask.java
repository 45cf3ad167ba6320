package com.lanladex.obfuscated;

import java.util.HashSet;

class BackgroundFlushTask implements Runnable {

	final ChangeListener parent;

	BackgroundFlushTask(final ChangeListener parent) {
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
