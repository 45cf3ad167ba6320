package com.lanladex.obfuscated;

/**
 * A RemoteErrorListener also given the changed Item through onNodeChanged.
 */
public interface ResultCallback2 extends RemoteErrorListener {

	void onNodeChanged(Item node);
}
