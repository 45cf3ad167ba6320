package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The key store's executor (ElementLinkRegistry.getExecutor): runs the tasks given for an element
 * off the caller's thread, those for one key one after another in the order given, those for
 * different keys side by side.
 */
public class ElementTaskExecutor {

	private final HashMap queues = new HashMap();

	public void submit(ElementKey key, Runnable task) {
		synchronized (queues) {
			LinkedList queue = (LinkedList) queues.get(key);
			if (queue != null) {
				// a task for this key is running; it runs the queued ones after it
				queue.add(task);
				return;
			}
			queues.put(key, new LinkedList());
		}
		AppState.getExecutor().execute(() -> runAll(key, task));
	}

	private void runAll(ElementKey key, Runnable task) {
		while (task != null) {
			try {
				task.run();
			} catch (RuntimeException e) {
				Thread current = Thread.currentThread();
				current.getUncaughtExceptionHandler().uncaughtException(current, e);
			}
			synchronized (queues) {
				LinkedList queue = (LinkedList) queues.get(key);
				task = queue.isEmpty() ? null : (Runnable) queue.removeFirst();
				if (task == null) {
					queues.remove(key);
				}
			}
		}
	}
}
