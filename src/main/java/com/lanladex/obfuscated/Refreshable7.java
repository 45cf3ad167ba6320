/*
 * Callback for objects that can be asked to refresh themselves.
 */
package com.lanladex.obfuscated;

public interface Refreshable7 {
	public void requestRefresh();
}
