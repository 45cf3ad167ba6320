package com.lanladex.obfuscated;

/**
 * Callback for the reply to a SharedElementMessage.
 */
public interface ChildrenUpdateListener extends RemoteErrorListener {

	/**
	 * Called when the server has taken the children update.
	 */
	void initBuffer();
}
