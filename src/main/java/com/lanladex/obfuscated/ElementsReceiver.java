/*
 * Remote-error listener that also receives batches of change events.
 */
package com.lanladex.obfuscated;

public interface ElementsReceiver extends RemoteErrorListener
{
	void onElementsReceived(ChangeEvent[] elements);
}
