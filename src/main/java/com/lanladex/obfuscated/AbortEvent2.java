package com.lanladex.obfuscated;

/**
 * Callback that takes an aborted worker out of its pool: its fragment is released so that it can
 * be submitted again, and the failure counts towards falling back.
 */
class AbortEvent2 implements Completable2 {

	final WorkerPool owner;
	private final Worker element;
	private final boolean seeding;

	AbortEvent2(WorkerPool pool, Worker wu, boolean seeding) {
		owner = pool;
		this.element = wu;
		this.seeding = seeding;
	}

	public void complete() {
		boolean removed;
		synchronized (owner.workers) {
			removed = owner.workers.remove(element);
		}
		if (removed) {
			owner.failureCount++;
			if (seeding) {
				owner.priorityCount--;
			}
			owner.fallbackAll();
		}
		owner.pendingItems.removeEntry(element.getItem());
	}
}
