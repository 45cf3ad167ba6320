package com.lanladex.obfuscated;

/**
 * Callback receiving base data messages.
 */
public interface BaseMessageListener extends Callback4 {

	public void onMessage(BaseDataMessage motd);
}
