/*
 * Limits concurrent work with an atomic count of pending tasks and a FIFO of waiting Runnables.
 * Each release lowers the count and then runs queued tasks in order while the count stays at or
 * below half the limit. isOverLimit reports whether the count is above the limit.
 */
package com.lanladex.obfuscated;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class to enforce throttling
 */
public class ThrottledTaskQueue {
    private AtomicInteger pendingCount = new AtomicInteger();
    private LinkedList queue = new LinkedList();
    /**
     * High water mark
     */
    private int limit;
    /**
     * Guards against draining the queue reentrantly
     */
    private boolean draining;

    public ThrottledTaskQueue(int limit) {
	this.limit = limit;
    }

    public synchronized void release() {
	pendingCount.decrementAndGet();
	if (!draining) {
	    try {
		// This flag stays set while tasks run. A task that calls release on this thread re-enters
		// the monitor and only decrements, with no nested drain. With limit 10, draining continues
		// while the count is 5 or less.
		draining = true;
		// Drain down to the low water mark
		while (pendingCount.get() <= limit / 2)
		    if (queue.isEmpty())
			break;
		    else
			((Runnable) queue.removeFirst()).run();
	    } finally {
		draining = false;
	    }
	}
    }

    public synchronized void enqueue(Runnable task) {
	queue.add(task);
    }

    public synchronized void abort() {
	queue.clear();
    }

    public synchronized boolean isOverLimit() {
	return pendingCount.get() > limit;
    }

    public void incrementPending() {
	pendingCount.incrementAndGet();
    }

    public int getQueueSize() {
	return queue.size();
    }
}
