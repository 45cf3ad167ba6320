/*
 * Runnable that reports one job state change, with its error if any, to each listener in iteration
 * order. State and error are fixed at construction, and toString names the event for whatever runs
 * it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;

import java.util.Iterator;

class StateChangeNotifier implements Runnable {
	final Download owner;
	private final ObjectList listeners;
	private final EJobState state;
	private final FeedbackException error;
	private final String eventName;

	StateChangeNotifier(final Download download, final ObjectList noteworthyListeners, final EJobState state,
			final FeedbackException error_,
			final String event) {
		this.owner = download;
		this.listeners = noteworthyListeners;
		this.state = state;
		this.error = error_;
		this.eventName = event;
	}

	public void run() {
		// Each element must be a ViewController or the cast throws ClassCastException.
		for (final Iterator i = ((Iterable) listeners).iterator(); i.hasNext();) {
			final ViewController listener = (ViewController) i.next();
			listener.onJobStateChanged(owner, state, error);
		}
		;
	}

	public String toString() {
		return "notifyStateChanged-" + eventName;
	}
}
