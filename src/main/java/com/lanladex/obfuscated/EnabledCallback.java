/*
 * Notified of enabled-state changes and, through its parent interface, of remote errors.
 */
package com.lanladex.obfuscated;

public interface EnabledCallback extends RemoteErrorListener {

	void onEnabledChanged(boolean enabled);
	
}
