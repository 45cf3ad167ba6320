/*
 * Named "clearCache" through NamedItem and holds a reference to its MainServices owner.
 */
package com.lanladex.obfuscated;

final class ClearCacheTask extends NamedItem {
	final MainServices owner;

	ClearCacheTask(final MainServices services) {
		super("clearCache");
		owner = services;
	}
}
