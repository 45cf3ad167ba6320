/*
 * Converts Java milliseconds since 1970 UTC to Windows FILETIME ticks (100 ns each, counted from
 * 1601 UTC), and converts ticks back to milliseconds.
 */
package com.lanladex.cbfs;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FileTimeUtils {

	private static final int TICKS_PER_MS=10000;
	
	private static final long WIN_EPOCH;
	static {
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    cal.set(1601, 0, 1, 0, 0, 0); //month 0-11
	    // Calendar.getInstance starts with the current milliseconds, so they must be cleared.
	    cal.set(Calendar.MILLISECOND, 0);
	    WIN_EPOCH = cal.getTimeInMillis();
	}
	
	public static long toFileTime(Date date) {
		return (date.getTime()-WIN_EPOCH)*TICKS_PER_MS;
	}
	
	public static long toFileTime(long millis) {
		return (millis-WIN_EPOCH)*TICKS_PER_MS;
	}
	
	public static long toDate(long fileTime) {
		// Division truncates, so 15000 ticks gives 1 ms and 5000 ticks are lost.
		long millis=fileTime/TICKS_PER_MS;
		return WIN_EPOCH+millis;
	}
}
