package com.lanladex.obfuscated;

/**
 * A listener for incoming quota information updates.
 */
public interface EventHandler extends RemoteErrorListener {
	/**
	 * Called when a result on the user quota is available.
	 * 
	 * @param message
	 *            the actual result.
	 */
	void handleEvent(UserQuota message);
}
