package com.lanladex.obfuscated;

/**
 * Adds a change callback to the remote error callbacks.
 */
public interface ChangeListener3 extends RemoteErrorListener {
	/**
	 * Called on change events
	 */
	void onChanged();
}
