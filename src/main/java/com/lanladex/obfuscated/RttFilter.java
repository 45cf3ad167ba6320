package com.lanladex.obfuscated;

/**
 * Filters round trip times with a minimum filter over a sliding window.
 */
public class RttFilter {

	/**
	 * Indices are bytes, so the window holds at most 128 samples and needs at least one.
	 */
	private byte minIndex = 0;
	private byte writeIndex;
	private short minValue;
	private short[] window;
	
	public RttFilter(int windowSize) {
		window = new short[windowSize];
		for (int i = 0; i < windowSize; i++) {
			window[i] = 1000; // insert start offset
		}
		writeIndex = 0;
	}

	/**
	 * Returns the minimum of the window after the sample replaces the oldest one. A tie moves the
	 * minimum to the newest slot, so it survives longer. With window 3 and samples 50, 40, 60, 70,
	 * 80, the 80 overwrites the 40, and a rescan of [70, 80, 60] gives 60.
	 */
	public short addSample(short rtt) {
		window[writeIndex] = rtt;

		if (rtt <= minValue) {
			minIndex = writeIndex;
			minValue = rtt;
		} else if (minIndex == writeIndex) {
			// that was the minimum until now
			// iterate through the window and find the new minimum
			recomputeMin();
		}

		writeIndex = (byte) (++writeIndex % window.length);

		return minValue;
	}

	private void recomputeMin() {
		minIndex = 0;
		minValue = window[minIndex];
		for (int i = 1; i < window.length; i++) {
			if (window[i] < minValue) {
				minValue = window[i];
				minIndex = (byte) i;
			}
		}
	}

}
