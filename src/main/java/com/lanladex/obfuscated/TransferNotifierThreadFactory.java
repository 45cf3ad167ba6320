package com.lanladex.obfuscated;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the one thread on which ServiceHost tells its listeners about transfers; a daemon, so it
 * never keeps the JVM alive.
 */
class TransferNotifierThreadFactory implements ThreadFactory {
	final ServiceHost owner;

	TransferNotifierThreadFactory(ServiceHost owner) {
		super();
		this.owner = owner;
	}

	public Thread newThread(final Runnable runnable) {
		Thread thread = new Thread(runnable, "Transfer notifier");
		thread.setDaemon(true);
		return thread;
	}
}
