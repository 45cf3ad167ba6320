package com.lanladex.obfuscated;

/**
 * Told by a SyncNowMessage reply to synchronize now.
 */
public interface SyncableNow extends RemoteErrorListener {
	void syncNow();
}
