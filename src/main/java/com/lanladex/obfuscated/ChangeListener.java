/*
 * Callback handed an Operations value; it also extends RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ChangeListener extends RemoteErrorListener {
	
	public void onChange(Operations operations);

}
