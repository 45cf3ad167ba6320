package com.lanladex.obfuscated;

/**
 * Callback receiving a list of items as the result.
 */
public interface ResultListener extends RemoteErrorListener {
	
	public void onResult(ItemArrayMessage itemList);
	
}
