package com.lanladex.obfuscated;

/**
 * Told by a RefreshMessage reply to refresh.
 */
public interface RefreshableListener extends RemoteErrorListener {
	void onRefresh();
}
