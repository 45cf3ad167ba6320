// Stand-in for com.onionnetworks.util.Util of the OnionNetworks FEC library, which no registry
// serves: a shared random source and a duration formatter.
package com.onionnetworks.util;

import java.util.Locale;
import java.util.Random;

public class Util {

	public static final Random rand = new Random();

	private Util() {
	}

	/**
	 * Formats a duration in nanoseconds with the largest unit that keeps the value at 1 or more,
	 * e.g. 1500000 gives "1.500 ms".
	 */
	public static String getDurationNanos2(long nanos) {
		long abs = Math.abs(nanos);
		if (abs < 1000L) {
			return nanos + " ns";
		}
		if (abs < 1000000L) {
			return String.format(Locale.ROOT, "%.3f us", nanos / 1e3);
		}
		if (abs < 1000000000L) {
			return String.format(Locale.ROOT, "%.3f ms", nanos / 1e6);
		}
		return String.format(Locale.ROOT, "%.3f s", nanos / 1e9);
	}
}
