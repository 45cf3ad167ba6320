package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread-safe hand-over queue of packets: any thread enqueues, the sending thread drains all at
 * once and may wait until something arrives.
 */
class WorkQueue {
	private final List<Sendable> items = new ArrayList<Sendable>();

	public synchronized void enqueue(Sendable item) {
		items.add(item);
		notifyAll();
	}

	public synchronized Sendable[] drain() {
		Sendable[] drained = items.toArray(new Sendable[items.size()]);
		items.clear();
		return drained;
	}

	public synchronized int size() {
		return items.size();
	}

	/**
	 * Returns when an item is queued or the time is up.
	 */
	public synchronized void awaitNotEmpty(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		long left = ms;
		while (items.isEmpty() && left > 0) {
			wait(left);
			left = end - System.currentTimeMillis();
		}
	}
}
