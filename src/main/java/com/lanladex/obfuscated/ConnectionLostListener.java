package com.lanladex.obfuscated;

/**
 * Told by a ControlMessage2 reply that the connection was lost.
 */
public interface ConnectionLostListener extends RemoteErrorListener {
	void onConnectionLost();
}
