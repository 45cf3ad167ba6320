package com.lanladex.obfuscated;

/**
 * Something that can be set on or off.
 *
 */
public interface Togglable extends RemoteErrorListener {

	/**
	 * Turns the state on when on is true and off when it is false.
	 */
	void setOn(boolean on);
}
