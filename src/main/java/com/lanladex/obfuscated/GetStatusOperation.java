/*
 * An item named "getStatus" that keeps a reference to its owning TabRegistry.
 */
package com.lanladex.obfuscated;

final class GetStatusOperation extends NamedItem {
	final TabRegistry owner;

	GetStatusOperation(TabRegistry registry) {
		super("getStatus");
		this.owner = registry;
	}
}
