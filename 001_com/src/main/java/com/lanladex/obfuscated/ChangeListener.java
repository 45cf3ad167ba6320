package com.lanladex.obfuscated;

/**
 * Callback receiving a batch of change operations.
 */
public interface ChangeListener extends Callback4 {
	
	public void onChange(Operations operations);

}
