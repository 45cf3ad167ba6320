package com.lanladex.obfuscated;

import java.util.Calendar;

/**
 * Clock that keeps a fixed offset to the nanosecond timer once a time has been
 * set; until then the system time is used.
 */
public class ServerClock {

    /**
     * Long.MIN_VALUE marks the offset as unset. Only the first setServerTime call takes effect,
     * and the fields are not synchronized.
     */
    private static long offsetMillis = Long.MIN_VALUE;

    public static void setServerTime(long time) {
        if (offsetMillis == Long.MIN_VALUE) {
            // Example: a time of 10,000 at a nanoTime of 3,000 ms gives an offset of 7,000. Later
            // readings follow nanoTime, so changes to the system clock do not affect them.
            offsetMillis = time - (System.nanoTime() / 1000000L);
        }
    }

    public static long currentServerMillis() {
        if (offsetMillis == Long.MIN_VALUE) {
            return System.currentTimeMillis();
        }
        return (System.nanoTime() / 1000000L) + offsetMillis;
    }

    public static Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentServerMillis());
        return cal;
    }

}
