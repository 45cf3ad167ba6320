package com.lanladex.obfuscated;

/**
 * Service that can be told to reset.
 */
public interface Resettable2 {

	void reset();
}
