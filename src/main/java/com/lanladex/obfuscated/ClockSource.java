package com.lanladex.obfuscated;

/**
 * The source of the current time that the service locator hands out.
 */
public interface ClockSource {

	/**
	 * The current time in milliseconds since the epoch.
	 */
	long now();
}
