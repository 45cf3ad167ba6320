/*
 * Callback receiving a single Sprite result.
 */
package com.lanladex.obfuscated;

public interface ResultHandler {
	void onResult(Sprite sprite);
}
