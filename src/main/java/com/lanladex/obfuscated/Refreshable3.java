/*
 * Error listener that can also be told to refresh.
 */
package com.lanladex.obfuscated;

public interface Refreshable3 extends RemoteErrorListener {
	public void onRefresh();
}
