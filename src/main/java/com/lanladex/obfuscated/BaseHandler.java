/*
 * Declares a listener for string-map records that also receives remote errors.
 */
package com.lanladex.obfuscated;

public interface BaseHandler extends RemoteErrorListener
{
	void handle(StringMapRecord record);
}
