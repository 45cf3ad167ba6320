/*
 * Receives ItemArrayMessage deliveries as well as the remote error callbacks it inherits.
 */
package com.lanladex.obfuscated;

public interface ItemListener extends RemoteErrorListener {

	void handleItem(ItemArrayMessage item);
}
