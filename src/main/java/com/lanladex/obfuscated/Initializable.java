package com.lanladex.obfuscated;

/**
 * Told by an AckMessage4 reply to initialize.
 */
public interface Initializable extends RemoteErrorListener {
	void initialize();
}
