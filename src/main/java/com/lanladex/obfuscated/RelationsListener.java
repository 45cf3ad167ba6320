/*
 * Receives the change events of a RelationsMessage; the array is null when the message carried
 * none.
 */
package com.lanladex.obfuscated;

public interface RelationsListener extends RemoteErrorListener {
	
	public void relationsLoaded(ChangeEvent[] changeEvents);

}
