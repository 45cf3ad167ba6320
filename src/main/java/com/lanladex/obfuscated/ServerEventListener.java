/*
 * Adds an ItemArrayMessage handler to the RemoteErrorListener contract.
 */
package com.lanladex.obfuscated;

public interface ServerEventListener extends RemoteErrorListener {

	void handle(ItemArrayMessage msg);

}
