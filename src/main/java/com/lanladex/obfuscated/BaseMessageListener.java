/*
 * Callback for BaseDataMessage deliveries, plus the inherited remote error callbacks.
 */
package com.lanladex.obfuscated;

public interface BaseMessageListener extends RemoteErrorListener {

	public void onMessage(BaseDataMessage motd);
}
