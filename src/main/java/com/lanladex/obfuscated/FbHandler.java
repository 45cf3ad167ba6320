/*
 * Callback that receives one ElementCacheEntry per accept call.
 */
package com.lanladex.obfuscated;

public interface FbHandler {
	
	public void accept(ElementCacheEntry cacheValue);
	
}
