package com.lanladex.obfuscated;

/**
 * Told by a ResponseMessage reply to refresh.
 */
public interface Refreshable extends RemoteErrorListener {
	void refresh();
}
