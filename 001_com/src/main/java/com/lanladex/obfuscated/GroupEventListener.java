package com.lanladex.obfuscated;

/**
 * Callback receiving group events as a raw byte block.
 */
public interface GroupEventListener extends Callback4
{
	public void handleGroupEvent(ByteBlock message);
	
}
