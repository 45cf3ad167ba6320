package com.lanladex.obfuscated;

/**
 * Told of each connection request the router answers or forwards, and to whom.
 */
public interface ResultHandler2 {

	void onRequest(SimpleAddress target, ConnectionAnswer request);
}
