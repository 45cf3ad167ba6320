/*
 * A callback that takes an Answer array with a message string and also inherits the methods of
 * RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ItemsHandler extends RemoteErrorListener {
	void handleItems(Answer[] msgs, String message);
}
