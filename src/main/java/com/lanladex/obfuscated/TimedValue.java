package com.lanladex.obfuscated;

/**
 * Event of a small type code, stamped with System.nanoTime() when it is made; it lives for the
 * time set through setExpiry (in nanoseconds), after which an EventBuffer drops it.
 */
public class TimedValue {

	private final byte type;
	private final long timeStamp;
	private long expiry;

	public TimedValue(byte type) {
		this.type = type;
		this.timeStamp = System.nanoTime();
	}

	public byte getType() {
		return type;
	}

	/**
	 * @return the System.nanoTime() at which the event was made
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return how long the event lives, in nanoseconds
	 */
	public long getExpiry() {
		return expiry;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}
}
