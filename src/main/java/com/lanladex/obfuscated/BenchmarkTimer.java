/*
 * Measures the time since the timer was created and turns it into an average per try, optionally
 * followed by a throughput figure.
 */
package com.lanladex.obfuscated;

import com.onionnetworks.util.Util;

class BenchmarkTimer {

    final ErasureCodingBenchmark owner;

    long nanos;
    long avg;

    BenchmarkTimer(ErasureCodingBenchmark owner) {
        this.owner = owner;
        nanos = System.nanoTime();
    }

    public String formatRate(String msg, int n, long size) {
        // Calls formatAverage first, which sets the avg used in the integer division; e.g. size
        // 5000 and avg 1000 give 5000.
        return formatAverage(msg, n) + ", rate: " + (size * 1000 / avg) + "MB/s";
    }

    public String formatAverage(String msg, int n) {
        long time = System.nanoTime();
        // Elapsed time always counts from construction, not from the previous call; e.g. 3,000,000
        // ns over 3 tries gives avg 1,000,000.
        avg = (time - nanos) / n;
        return msg + " took " + Util.getDurationNanos2(avg)
                + " at average over " + n + " tries";
    }

}
