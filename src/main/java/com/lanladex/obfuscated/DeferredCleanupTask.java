/*
 * When run, removes stale items from the given SyncController2 and only then refreshes its
 * elements.
 */
package com.lanladex.obfuscated;

class DeferredCleanupTask implements Runnable {
	final SyncController2 task;

	DeferredCleanupTask(SyncController2 task) {
		this.task = task;
	}

	public void run() {
		task.cleanUpStaleItems();
		task.refreshElements();
	}
}
