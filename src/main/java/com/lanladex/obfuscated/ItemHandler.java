/*
 * Receives VerifyingKey events and, through its parent interface, remote errors.
 */
package com.lanladex.obfuscated;

public interface ItemHandler extends RemoteErrorListener {
	void handleEvent(VerifyingKey message);
}
