package com.lanladex.obfuscated;

/**
 * Thrown by an ExpiringPathCache that has been disabled, as it grew beyond its size.
 */
public class CacheDisabledException extends Exception {

	public CacheDisabledException(ExpiringPathCache cache) {
		super("path cache of " + cache.getSize() + " entries is disabled");
	}
}
