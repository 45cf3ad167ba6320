/*
 * Runnable that retries a request later: when run, it checks whether the owner's request-id table
 * still holds the request and, if so, schedules it again with one retry fewer and the same
 * timeout. A request no longer found is not retried, and a missing network connection quietly
 * drops this attempt.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

class RetryLoaderTask implements Runnable {

	final RequestSender owner;
	private final MessageHeader request;
	private final PartialKey callback;
	private final NetworkAddress listener;
	private final TimedRequest observer;
	private final int retriesLeft;
	private final int timeout;

	RetryLoaderTask(RequestSender requestSender, MessageHeader wrapper,
			PartialKey callback, NetworkAddress listener,
			TimedRequest observer, int retriesLeft, int timeout) {
		this.owner = requestSender;
		this.request = wrapper;
		this.callback = callback;
		this.listener = listener;
		this.observer = observer;
		this.retriesLeft = retriesLeft;
		this.timeout = timeout;
	}

	public void run() {
		if (owner.requestIds.lookup(request, false, null) != null) {
			try {
				owner.scheduleRetry(request, callback, listener, observer,
						retriesLeft - 1, timeout);
			} catch (NotConnectedToNetworkException e) {
				// ignore
			}
		}
	}
	
}
