package com.lanladex.obfuscated;

import java.util.Date;

/**
 * The time source of the client: wall-clock milliseconds, the nanosecond timer, and conversions
 * between milliseconds and dates.
 */
public final class Clock {

    /** When this class was loaded, in milliseconds; getRunningTime counts from here. */
    private static final long START_MILLIS = System.currentTimeMillis();

    private Clock() {
    }

    /** The current time in milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** The nanosecond timer, for measuring intervals only. */
    public static long nanoTime() {
        return System.nanoTime();
    }

    /** Milliseconds since the client started. */
    public static long getRunningTime() {
        return now() - START_MILLIS;
    }

    /** A time stamp that lies in the future (a clock set wrong) is taken as now. */
    public static long normalize(long millis) {
        return Math.min(millis, now());
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /** The date in milliseconds, or -1 when there is no date. */
    public static long toMillis(Date date) {
        return date == null ? -1L : date.getTime();
    }
}
