/*
 * Measures throughput in bytes per second, either smoothed from addBytes or as one average between
 * startMeasuring and stopMeasuring, and tracks min, max and mean of desired rates given to
 * addSample.
 */
package com.lanladex.obfuscated;

public class RateMeter {

	private long lastTime = 0;
	private long bytesSinceLast = 0;
	private int currentRate = 0;
	private long totalBytes = 0;

	private long startTime;

	private float minDesired;
	private float maxDesired;
	private float average;
	private int sampleCount;

	public RateMeter() {
		this.maxDesired = Float.MIN_VALUE;
		this.minDesired = Float.MAX_VALUE;
		this.sampleCount = 0;
	}

	public void addBytes(final int bytes) {
		totalBytes += bytes;
		if (lastTime == 0) {
			lastTime = Clock.nanoTime();
			// the first call only starts the measurement
		} else {
			final long now = Clock.nanoTime();
			final long elapsedMs = (now - lastTime) / 1000 / 1000;
			bytesSinceLast += bytes;
			if (elapsedMs >= 1000) {
				// E.g. 4000 bytes over 2000 ms gives 2000 B/s, blended with weight 1/8: from 800
				// the rate becomes (5600 + 2000) / 8 = 950.
				final int rate = (int) (1000 * bytesSinceLast / elapsedMs);
				this.currentRate = (7 * currentRate + rate) / 8;
				lastTime = now;
				bytesSinceLast = 0;
			}
		}
	}

	public int getRate() {
		return this.currentRate;
	}

	public void startMeasuring() {
		startTime = Clock.nanoTime();
	}

	public void stopMeasuring() {
		try {
			// The added millisecond keeps the divisor positive: 5000 bytes over 2499 ms gives
			// 5000000 / 2500 = 2000. totalBytes counts every addBytes call since construction, not
			// only since startMeasuring.
			final long elapsedMs = (Clock.nanoTime() - startTime) / 1000 / 1000 + 1;
			this.currentRate = (int) (1000 * totalBytes / elapsedMs);
		} catch (final ArithmeticException e) {
			this.currentRate = (int) totalBytes;
		}
	}

	public void addSample(final int desired) {
		if (desired > maxDesired) {
			maxDesired = desired;
		}
		if (desired < minDesired) {
			minDesired = desired;
		}
		final int sc = sampleCount++;
		average = (sc * average + desired) / sampleCount;
	}

	public String toString() {
		final StringBuilder buf = new StringBuilder("Actual rate: ");
		buf.append(getRate());
		buf.append(", desired min: ").append(this.minDesired);
		buf.append(", desired max: ").append(this.maxDesired);
		buf.append(", desired avg: ").append(this.average);
		return buf.toString();
	}

}
