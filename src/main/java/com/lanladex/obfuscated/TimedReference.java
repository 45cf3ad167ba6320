package com.lanladex.obfuscated;

import java.util.Map;
import java.util.PriorityQueue;

/**
 * Queue entries are ordered by expiry, while timeout may move ahead through refresh without
 * reordering the queue.
 */
class TimedReference implements Comparable {
	private SequenceNumber reference;
	RangeCursor handler;
	/**
	 * The time when the timeout ends. If more than expiry, this represents the
	 * last time the request was in progress.
	 */
	private long timeout;

	/**
	 * The time when the request times out. Used for ordering in the queue.
	 */
	private long expiry;

	/**
	 * Set once the request has been refreshed.
	 */
	boolean refreshed;
	/**
	 * Debugging information - the reason for the last refresh.
	 */
	private String refreshReason;

	TimedReference(SequenceNumber reference, RangeCursor handler) {
		assert handler != null;
		this.reference = reference;
		this.refreshed = false;
		this.handler = handler;
		// Must run after handler is set, because the timeout is derived from the handler's
		// position.
		this.resetTimeout();
		this.expiry = timeout;
	}

	/**
	 * Reports at most once: clearing the handler makes later success or failure calls do nothing.
	 */
	public void fireSuccess() {
		if (handler != null) {
			handler.setStart(reference.getNumber());
			clearHandler();
		}
	}

	private void resetTimeout() {
		this.timeout = Clock.now() + handler.getPosition();
	}

	public void fireFailure() {
		if (handler != null) {
			handler.setEnd(reference.getNumber());
			clearHandler();
		}
	}

	/**
	 * Look whether this request timed out.
	 * 
	 * @param expiryQueue
	 *            the queue of requests ordered by expiry
	 * @param requests
	 *            the pending requests, keyed by reference
	 * @return if positive, the time until this request expires; if negative,
	 *         the outcome of the check
	 */
	int checkExpiry(PriorityQueue expiryQueue, Map requests) {
		// An already completed request is only dropped from the queue head; the caller must pass
		// the head element.
		if (handler == null) {
			TimedReference check = (TimedReference) expiryQueue.poll();
			assert check == this;
			return -3;
		}
		int delta;
		// The cast truncates to int, so a delay above about 24 days would wrap.
		if ((delta = (int) (expiry - Clock.now())) > 0) {
			return delta;
		}
		// the current request timed out - remove it from the queue:
		TimedReference check = (TimedReference) expiryQueue.poll();
		assert check == this;
		// A refresh after queuing only moved timeout, so the entry is requeued with the later
		// expiry instead of being removed.
		if (timeout > expiry) {
			// the timeout was pushed forward meanwhile: requeue
			expiry = timeout;
			expiryQueue.offer(this);
			return -1;
		}

		requests.remove(reference);
		return -2;
	}

	void clearHandler() {
		handler = null;
	}

	/**
	 * Mark the request as refreshed and push its timeout forward.
	 */
	void refresh(String reason) {
		refreshed = true;
		this.refreshReason = reason;
		resetTimeout();
	}

	/**
	 * Compare this instance with the reference.
	 * 
	 * @param reference
	 *            the instance to compare to
	 * @return < 0 if this instance expires before, 0 if both expire at the
	 *         same time and > 0 if this instance expires after
	 */
	public int compareExpiry(TimedReference reference) {
		// Truncation to int can flip the sign if expiries differ by more than about 24 days.
		return (int) (expiry - reference.expiry);
	}

	public String toString() {
		long now = Clock.now();
		StringBuilder buf = new StringBuilder();
		buf.append("Ref: ").append(reference);
		buf.append(" Handler: ").append(handler);
		buf.append(" order: ").append(expiry - now);
		buf.append(" timeout: ").append(timeout - now);
		buf.append(" refreshed: ").append(refreshed);
		buf.append(" refreshReason: ").append(refreshReason);
		return buf.toString();
	}

	public int compareTo(Object o) {
		return compareExpiry((TimedReference) o);
	}
}
