package com.lanladex.obfuscated;

public interface ContainerListener extends Callback4 {
	/**
	 * Called with the key of the parent that changed.
	 */
	public void notifyEvent(ByteBlock parentKey);
}
