package com.lanladex.obfuscated;

/**
 * A Callback4 that is also told through onSessionEnd.
 */
public interface Lock extends Callback4 {

	void onSessionEnd();

}
