/*
 * A named entry bound to the registry's facade under the name getPasswordCount, which keeps the
 * registry as its owner.
 */
package com.lanladex.obfuscated;

final class PasswordCountOption extends AbstractNamedEntry {
	final TabRegistry owner;

	PasswordCountOption(TabRegistry registry) {
		super("getPasswordCount", registry.facade);
		this.owner = registry;
	}
}
