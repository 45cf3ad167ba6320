/*
 * Tracks retries for sending one session message to one address: three attempts, spaced by a
 * backoff of 5000 in Clock.now units. recordAttempt uses up a retry and records the time; isReady
 * compares that time plus the backoff with now. copyFor clones the message for a new address and
 * shares one Counter across all copies, incrementing it once per copy.
 */
package com.lanladex.obfuscated;

public class RetryTracker {


	private static final int RETRIESPERSESSION = 3;

	private static final int BACKOFF = 5000;

	private RecipientMessage sessionKey;

	private int retriesLeft;

	/**
	 * Because this starts at 0, a new tracker is ready at once for any clock value of 5000 or
	 * more.
	 */
	private long lastAttempt = 0;

	private NetworkAddress address;



	/**
	 * Null unless set by the three-argument constructor or by copyFor; shared between a tracker
	 * and its copies.
	 */
	private Counter counter;


	
	public RetryTracker(RecipientMessage sessionKey, NetworkAddress address) {
		assert sessionKey != null;
		assert address != null;

		this.sessionKey = sessionKey;

		this.address = address;

		this.retriesLeft = RETRIESPERSESSION;
	}


	public RetryTracker(RecipientMessage sessionKey, NetworkAddress address, Counter counter) {
		this(sessionKey, address);
		this.counter=counter;
		counter.increment();
	}

	boolean hasRetriesLeft() {
		if (retriesLeft > 0)
			return true;
		else
			return false;
	}

	public boolean isReady() {
		if (remainingBackoff() <= 0)
			return true;
		else
			return false;
	}

	/**
	 * Example: lastAttempt 10000 and now 12000 give 3000 remaining, so isReady stays false until
	 * now reaches 15000.
	 */
	long remainingBackoff() {
		long now = Clock.now();
		return (lastAttempt + BACKOFF) - now;
	}

	void recordAttempt() {
		this.retriesLeft--;
		this.lastAttempt = Clock.now();
	}

	public NetworkAddress getAddress() {
		return this.address;
	}

	public RecipientMessage getSessionKey() {
		return this.sessionKey;
	}


	/**
	 * The first copy creates the counter lazily and also stores it in this tracker, so every later
	 * copy increments the same counter; the original tracker itself is never counted.
	 */
	RetryTracker copyFor(NetworkAddress newAddress) {
		if(counter==null) {
			counter=new Counter();
		}
		RecipientMessage key = (RecipientMessage) this.sessionKey.clone();
		return new RetryTracker(key, newAddress, counter);
	}



	void exhaust() {
		this.retriesLeft = 0;
	}

	boolean isExhausted() {
		if (retriesLeft == 0)
			return true;
		else
			return false;
	}
	

}
