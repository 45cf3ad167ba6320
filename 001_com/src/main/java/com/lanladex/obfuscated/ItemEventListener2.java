package com.lanladex.obfuscated;

/**
 * Callback receiving item events as an array message.
 */
public interface ItemEventListener2 extends Callback4
{
	public void handleItemEvent(ItemArrayMessage message);

}
