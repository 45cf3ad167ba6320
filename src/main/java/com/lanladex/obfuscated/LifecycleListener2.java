package com.lanladex.obfuscated;

/**
 * RemoteErrorListener extension that is told when something stops.
 */
public interface LifecycleListener2 extends RemoteErrorListener {
	public void onStop();
}
