package com.lanladex.obfuscated;

/**
 * Callback receiving sync event messages.
 */
public interface SyncEventListener extends Callback4 {

	public void onEvent(SyncEventMessage role);
}
