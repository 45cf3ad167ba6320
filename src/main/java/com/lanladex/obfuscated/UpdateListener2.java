/*
 * Listener with a single onUpdate notification, extending RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface UpdateListener2 extends RemoteErrorListener {

	public void onUpdate();

}
