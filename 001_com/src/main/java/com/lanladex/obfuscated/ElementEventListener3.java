package com.lanladex.obfuscated;

/**
 * Callback that receives a user quota.
 */
public interface ElementEventListener3 extends Callback4{
	void onEvent(UserQuota container);
}
