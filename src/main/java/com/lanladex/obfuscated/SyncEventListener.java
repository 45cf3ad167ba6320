/*
 * Callback for SyncEventMessage deliveries, plus the inherited remote error callbacks.
 */
package com.lanladex.obfuscated;

public interface SyncEventListener extends RemoteErrorListener {

	public void onEvent(SyncEventMessage role);
}
