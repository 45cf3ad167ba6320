package com.lanladex.obfuscated;

/**
 * Told by a ProcessMessage reply to refresh.
 */
public interface Refreshable13 extends RemoteErrorListener {
	void refresh();
}
