/*
 * Listener for item events delivered as an ItemArrayMessage, extending RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ItemEventListener2 extends RemoteErrorListener
{
	public void handleItemEvent(ItemArrayMessage message);

}
