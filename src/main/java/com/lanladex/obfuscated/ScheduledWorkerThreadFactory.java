package com.lanladex.obfuscated;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

class ScheduledWorkerThreadFactory implements ThreadFactory {
	private final AtomicLong counter;
	final TaskScheduler owner;

	ScheduledWorkerThreadFactory(TaskScheduler owner) {
		super();
		this.owner = owner;
		this.counter = new AtomicLong();
	}

	/**
	 * Threads are numbered from 0 in creation order and are daemons, so they never keep the JVM
	 * alive.
	 */
	public Thread newThread(final Runnable runnable) {
		Thread thread = new Thread(runnable, "ScheduledWorker-" + this.counter.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
