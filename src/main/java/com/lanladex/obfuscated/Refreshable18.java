/*
 * Error listener that can also be asked to refresh.
 */
package com.lanladex.obfuscated;

public interface Refreshable18 extends RemoteErrorListener {
	void refresh();
}
