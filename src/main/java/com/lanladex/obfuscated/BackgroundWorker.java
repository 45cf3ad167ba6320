/*
 * Runs one worker thread that takes items from a lock-free queue one at a time and passes each to
 * the subclass's process method. enqueue adds an item and wakes the worker, starting the thread
 * lazily if none exists yet. While the queue is empty, the thread waits on this object's monitor.
 * shutdown clears the queue, sets the shuttingDown flag and interrupts the thread; after that,
 * enqueue only logs and drops items. The volatile current field holds the item last taken, so wake
 * sends no notification while one is being handled.
 */
package com.lanladex.obfuscated;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes queued objects on a daemon thread; rejects new ones once shutting down.
 */
public abstract class BackgroundWorker implements Runnable {


	private static final Logger log = LoggerFactory
			.getLogger(BackgroundWorker.class);
	private String name;
	
	protected Thread thread;
	/**
	 * The queue is unbounded and non-blocking, so the worker waits on this object's monitor
	 * instead of blocking on the queue.
	 */
	private ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	/**
	 * Holds the item last taken by takeNext, or null once a poll found the queue empty; wake reads
	 * it to decide whether the worker may be asleep.
	 */
	private volatile Object current;
	private volatile boolean shuttingDown;

	public BackgroundWorker(String name) {
		this.name = name;
		this.shuttingDown = false;
	}
	
	/**
	 * Within this class it is called only from wake, while holding this object's lock, so the
	 * thread is created once. The daemon flag keeps the worker from holding the JVM open.
	 */
	protected void startThread(String threadName) {
		assert thread == null;
		thread = new Thread(this, threadName);
		thread.setContextClassLoader(BackgroundWorker.class.getClassLoader());
		thread.setDaemon(true);
		thread.start();
	}

	public int size() {
		return queue.size();
	}
	
	public void enqueue(Object item) {
		if(shuttingDown) {
			log.warn("Not executing " + item + " because shutting down");
		}else {
			queue.offer(item);
			wake();
		}
	}

	public void clearQueue() {
		queue.clear();
	}
	
	public synchronized void shutdown() {
		clearQueue();
		shuttingDown = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	private void wake() {
		if (current == null) {
			synchronized (this) {
				if (thread == null) {
					startThread(name);
				}else {
					this.notifyAll();
				}
			}
		}
	}
	
	/**
	 * Returns only a non-null item. When the queue is empty it waits and polls again, unless
	 * shuttingDown is set, in which case it throws InterruptedException.
	 */
	private Object takeNext() throws InterruptedException {
		while (true) {
			current = queue.poll();
			if (current != null) {
				return current;
			}
			if (shuttingDown) {
				throw new InterruptedException();
			}
			awaitWork();
		}
	}

	/**
	 * Synchronized so that the peek and the wait use the same monitor as the notifyAll in wake.
	 * Rechecking the queue here avoids sleeping when an item arrived after the last poll.
	 */
	private synchronized void awaitWork() throws InterruptedException {
		if (queue.peek() == null) {
			wait();
		}
	}
	

	/**
	 * The finally block sets shuttingDown however the loop ends, including an exception from
	 * process, so later enqueue calls drop their items instead of queueing them for a stopped
	 * thread.
	 */
	public final void run() {
		try {
			while (!thread.isInterrupted()) {
				process(takeNext());
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			shuttingDown = true;
		}
	}
	
	protected abstract void process(Object lastItem);
	
	public String toString() {
		return name + ", " + size() + " in queue";
	}

}
