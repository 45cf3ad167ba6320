/*
 * Listener for group messages delivered as a ByteBlock, extending RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface GroupEventListener extends RemoteErrorListener
{
	public void handleGroupEvent(ByteBlock message);
	
}
