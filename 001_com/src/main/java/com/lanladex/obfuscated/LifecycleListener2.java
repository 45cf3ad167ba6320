package com.lanladex.obfuscated;

/**
 * Callback4 extension that is told when something stops.
 */
public interface LifecycleListener2 extends Callback4 {
	public void onStop();
}
