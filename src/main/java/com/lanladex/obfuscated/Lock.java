package com.lanladex.obfuscated;

/**
 * A RemoteErrorListener that is also told through onSessionEnd.
 */
public interface Lock extends RemoteErrorListener {

	void onSessionEnd();

}
