/*
 * Callback for invalidation and update of items identified by a PartialKey.
 */
package com.lanladex.obfuscated;

public interface ItemCallback {
	void onInvalidated(PartialKey key);
	
	void onUpdated(PartialKey key, boolean flag, NetworkAddress address);
	
}
