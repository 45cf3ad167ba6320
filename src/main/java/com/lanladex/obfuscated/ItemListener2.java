package com.lanladex.obfuscated;

/**
 * Callback for a single item event.
 */
public interface ItemListener2 extends RemoteErrorListener {
	
	public void onEvent(Holder event);

}
