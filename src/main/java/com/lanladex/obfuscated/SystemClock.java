package com.lanladex.obfuscated;

/**
 * The clock of this machine.
 */
public class SystemClock implements ClockSource {

	public long now() {
		return Clock.now();
	}
}
