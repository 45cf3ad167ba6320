/*
 * Callback that receives a UserQuota and also remote errors through RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ElementEventListener3 extends RemoteErrorListener{
	void onEvent(UserQuota container);
}
