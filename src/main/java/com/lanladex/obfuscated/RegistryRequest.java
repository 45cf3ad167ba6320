package com.lanladex.obfuscated;

/**
 * Item named getPasswordHint, between getPasswordCount and requestPasswordHintContract in
 * TabRegistry; it carries the TabRegistry.
 */
final class RegistryRequest extends NamedItem {

	final TabRegistry owner;

	RegistryRequest(TabRegistry registry) {
		super("getPasswordHint");
		this.owner = registry;
	}
}
