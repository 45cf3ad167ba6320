package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Remembers recent renames for a while. A file renamed away and then deleted can so be matched
 * with the file that took its old name. A background thread drops entries once their time is up.
 */
class OperationBacklog implements Runnable {

	/** Serial numbers of the entries. */
	static final AtomicLong idCounter = new AtomicLong();

	private final long delay;
	/** In schedule order, which is also expiry order since every entry gets the same delay. */
	private final LinkedList entries = new LinkedList();
	private boolean stopped = false;

	/**
	 * @param delay how long, in milliseconds, a rename is remembered.
	 */
	OperationBacklog(long delay) {
		this.delay = delay;
	}

	synchronized void start() {
		Thread thread = new Thread(this, "FSI operation backlog");
		thread.setDaemon(true);
		thread.start();
	}

	synchronized void stop() {
		stopped = true;
		entries.clear();
		notifyAll();
	}

	/**
	 * Remembers that from was renamed to to.
	 */
	synchronized void schedule(NamePath from, NamePath to) {
		entries.addLast(new RenameEntry(Clock.now() + delay, from, to));
		notifyAll();
	}

	/**
	 * The old name of the file now at path, from the latest remembered rename to path, or null.
	 */
	synchronized NamePath findOperation(NamePath path) {
		for (ListIterator it = entries.listIterator(entries.size()); it.hasPrevious(); ) {
			RenameEntry entry = (RenameEntry) it.previous();
			if (entry.target.equals(path)) {
				return entry.source;
			}
		}
		return null;
	}

	public synchronized void run() {
		while (!stopped) {
			long now = Clock.now();
			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				RenameEntry entry = (RenameEntry) it.next();
				if (entry.expirationTime > now) {
					break;
				}
				it.remove();
			}
			try {
				if (entries.isEmpty()) {
					wait();
				} else {
					wait(Math.max(1, ((RenameEntry) entries.getFirst()).expirationTime - now));
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
