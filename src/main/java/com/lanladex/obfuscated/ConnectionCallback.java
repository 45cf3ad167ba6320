/*
 * Error listener that can also be switched on or off.
 */
package com.lanladex.obfuscated;

public interface ConnectionCallback
	extends RemoteErrorListener
{

	void setOn(boolean enabled);
}
