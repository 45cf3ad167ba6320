package com.lanladex.obfuscated;

/**
 * Listener for remote errors and upload permissions.
 */
public interface EventSink extends 
		RemoteErrorListener {

	/**
	 * Handles an upload permission.
	 * 
	 * @param event
	 */
	void handle(UploadPermission event);
}
