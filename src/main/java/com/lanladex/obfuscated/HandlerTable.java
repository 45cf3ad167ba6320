package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pending requests and transfers keyed by their handler number, so that a reply can find the
 * handler that waits for it. A handler that gets no reply within the time its position gives is
 * dropped from the table and told of the timeout.
 */
public class HandlerTable {

	private static final Logger log = LoggerFactory.getLogger(HandlerTable.class);

	private final Map requests = new HashMap();

	private final PriorityQueue expiryQueue = new PriorityQueue();

	private int lastNumber;

	public HandlerTable() {
		Thread watcher = new Thread(new Runnable() {
			public void run() {
				watchTimeouts();
			}
		}, "HandlerTable timeouts");
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * A fresh handler number (0 to 65535, as the header carries two bytes) that no pending request
	 * uses.
	 */
	public synchronized MessageHeader nextHandlerAlt() {
		for (int i = 0; i <= 0xffff; i++) {
			lastNumber = (lastNumber + 1) & 0xffff;
			MessageHeader header = new MessageHeader(lastNumber);
			if (!requests.containsKey(header)) {
				return header;
			}
		}
		throw new IllegalStateException("all handler numbers are in use");
	}

	public synchronized void register(SequenceNumber ref, RangeCursor handler) {
		TimedReference entry = new TimedReference(ref, handler);
		TimedReference old = (TimedReference) requests.put(ref, entry);
		if (old != null) {
			old.clearHandler();
		}
		expiryQueue.offer(entry);
		notifyAll();
	}

	/**
	 * @param refresh whether to push the timeout of the request forward
	 * @param reason why it is refreshed, kept for debugging
	 * @return the handler registered under ref, or null if there is none
	 */
	public synchronized RangeCursor lookup(SequenceNumber ref, boolean refresh, String reason) {
		TimedReference entry = (TimedReference) requests.get(ref);
		if (entry == null) {
			return null;
		}
		if (refresh) {
			entry.refresh(reason);
		}
		return entry.handler;
	}

	public synchronized void remove(SequenceNumber ref) {
		TimedReference entry = (TimedReference) requests.remove(ref);
		if (entry != null) {
			entry.clearHandler();
		}
	}

	public synchronized String getTableInfo() {
		StringBuilder buf = new StringBuilder();
		buf.append(requests.size()).append(" pending, ").append(expiryQueue.size()).append(" queued");
		for (Iterator it = requests.values().iterator(); it.hasNext();) {
			buf.append("\n  ").append(it.next());
		}
		return buf.toString();
	}

	private void watchTimeouts() {
		while (true) {
			List expired = new ArrayList();
			synchronized (this) {
				int wait = 0;
				while (!expiryQueue.isEmpty()) {
					TimedReference head = (TimedReference) expiryQueue.peek();
					int result = head.checkExpiry(expiryQueue, requests);
					if (result > 0) {
						wait = result;
						break;
					}
					if (result == -2) {
						expired.add(head);
					}
				}
				if (expired.isEmpty()) {
					try {
						wait(wait);
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
			}
			// The handlers are told outside the lock, as they may call back into the table.
			for (Iterator it = expired.iterator(); it.hasNext();) {
				TimedReference entry = (TimedReference) it.next();
				log.debug("request timed out: {}", entry);
				entry.fireSuccess();
			}
		}
	}
}
