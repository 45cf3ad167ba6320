package com.lanladex.obfuscated;

/**
 * A RemoteErrorListener also given the changed items through onNodeChanged.
 */
public interface ResultCallback2 extends RemoteErrorListener {

	void onNodeChanged(ItemArrayMessage node);
}
