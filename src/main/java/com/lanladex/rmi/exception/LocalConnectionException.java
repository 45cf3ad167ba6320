/*
 * Connection exception that lapses: shouldIgnore turns true once ignore() marks it or a wrapped
 * instance, or once its deadline passes. Because rethrow wraps this instance as the cause, a copy
 * also reports true when the original's flag or deadline says so.
 */
package com.lanladex.rmi.exception;

import com.lanladex.obfuscated.Clock;

/** A connection exception that is to be ignored once marked so or once its deadline has passed. */
@SuppressWarnings("serial")
public class LocalConnectionException extends ConnectionException {
	private boolean ignore = false;
	private long deadline;

	public LocalConnectionException(String message, Throwable cause) {
		super(message, cause);
		// Deadline is creation time plus 2 s when the cause is NoAddressAvailableException,
		// otherwise plus 30 s; e.g. created at t ns with that cause, it expires after t +
		// 2,000,000,000.
		deadline = Clock.nanoTime()
				+ ((cause instanceof NoAddressAvailableException) ? 2000000000L         // 2 seconds
				 : 30000000000L );      // 30 seconds
	}
	public LocalConnectionException(Throwable cause) {
		this(null, cause);
	}
	public LocalConnectionException(String message) {
		this(message, null);
	}

	public void ignore() {
		ignore = true;
		if (getCause() instanceof LocalConnectionException) {
			((LocalConnectionException) getCause()).ignore();
		}
	}

	public boolean shouldIgnore() {
		if (ignore) return true;

		if (Clock.nanoTime() > deadline)
			return true;

		if (getCause() instanceof LocalConnectionException && ((LocalConnectionException) getCause()).shouldIgnore())
			return true;
		return false;
	}

	@Override public LocalConnectionException rethrow() {
		return new LocalConnectionException(this);
	}

}
