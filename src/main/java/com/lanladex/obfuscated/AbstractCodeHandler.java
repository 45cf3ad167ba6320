package com.lanladex.obfuscated;

/**
 * Receives the message of an AbstractCodeOperation reply.
 */
public interface AbstractCodeHandler extends RemoteErrorListener {
	void handleAbstractCode(BaseDataMessage message);
}
