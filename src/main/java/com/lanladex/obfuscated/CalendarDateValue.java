package com.lanladex.obfuscated;

import java.util.Calendar;

/**
 * A property whose value is a date, held as a Calendar and edited with a date picker row.
 */
public abstract class CalendarDateValue extends Property {

	public CalendarDateValue(String name, int flags) {
		super(name, flags);
	}

	/**
	 * The date in milliseconds since the epoch.
	 */
	public long getTimeValue() {
		return ((Calendar) getValue()).getTimeInMillis();
	}
}
