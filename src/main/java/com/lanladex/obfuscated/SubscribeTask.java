/*
 * Runnable that calls subscribeTo on the given sync controller when run, with no other work.
 */
package com.lanladex.obfuscated;

class SubscribeTask implements Runnable {
	public void run() {
		this.target.subscribeTo();
	}
	SubscribeTask(SyncController target) {
		this.target = target;
	}
	private final SyncController target;
}
