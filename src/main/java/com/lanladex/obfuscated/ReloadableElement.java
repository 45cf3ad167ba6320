package com.lanladex.obfuscated;

/**
 * Told by a ProcessCommand reply to refresh.
 */
public interface ReloadableElement extends RemoteErrorListener {
	void refresh();
}
