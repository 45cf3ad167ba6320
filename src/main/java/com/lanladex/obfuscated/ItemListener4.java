/*
 * Receives item array messages, and is also a RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ItemListener4 extends RemoteErrorListener {

	void handleEvent(ItemArrayMessage element);

}
