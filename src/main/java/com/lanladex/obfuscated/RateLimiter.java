/*
 * Holds a rate clamped to the range 512 through 204800.
 */
package com.lanladex.obfuscated;

public class RateLimiter implements CounterHandle {

	private int rate;

	public RateLimiter(int rate) {
		super();
		setRate(rate);
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		// clamp to [512, 200 * 1024]
		this.rate= Math.max(rate, 512);
		// For example, 100 becomes 512 and 300000 becomes 204800.
		this.rate= Math.min(this.rate, 200 * 1024);
		assert (this.rate >= 512 && this.rate <= 200 * 1024) : "rate = " + this.rate;
	}

	@Override
	public void finish() {
		// do nothing
	}

}
