package com.lanladex.obfuscated;

/**
 * Told by a ResourceReleaseMessage reply to dispose.
 */
public interface Lifecycle extends RemoteErrorListener {
	void dispose();
}
