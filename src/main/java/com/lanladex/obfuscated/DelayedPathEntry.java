package com.lanladex.obfuscated;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * Path in an ExpiringPathCache's delay queue. It is due timeout ms after it was queued; it has
 * expired once it has gone untouched for timeout ms.
 */
class DelayedPathEntry implements Delayed {

	final ExpiringPathCache owner;
	final String path;
	private final long timeout;
	private volatile long lastTouched;
	private volatile long expiry;

	DelayedPathEntry(ExpiringPathCache owner, String path, long timeout) {
		this.owner = owner;
		this.path = path;
		this.timeout = timeout;
		this.lastTouched = System.currentTimeMillis();
		this.expiry = this.lastTouched + timeout;
	}

	/**
	 * Entry without a path that is due at once, to wake a waiting take().
	 */
	DelayedPathEntry(ExpiringPathCache owner) {
		this(owner, null, 0);
	}

	void setLastTouched(long time) {
		this.lastTouched = time;
	}

	boolean isExpired() {
		return lastTouched + timeout <= System.currentTimeMillis();
	}

	/**
	 * Makes the entry due timeout ms after it was last touched.
	 */
	void refreshExpiry() {
		this.expiry = lastTouched + timeout;
	}

	public long getDelay(TimeUnit unit) {
		return unit.convert(expiry - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	public int compareTo(Delayed other) {
		long delta = getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS);
		return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
	}
}
