/*
 * Callback, also told of remote errors, that receives an event through a parent's ByteBlock key.
 */
package com.lanladex.obfuscated;

public interface ContainerListener extends RemoteErrorListener {
	public void notifyEvent(ByteBlock parentKey);
}
