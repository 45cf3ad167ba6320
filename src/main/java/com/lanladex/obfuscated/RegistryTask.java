package com.lanladex.obfuscated;

/**
 * Item named closeSession, the ordinary close between openDeviceSession and forceCloseSession in
 * TabRegistry; it carries the TabRegistry.
 */
final class RegistryTask extends NamedItem {

	final TabRegistry owner;

	RegistryTask(TabRegistry owner) {
		super("closeSession");
		this.owner = owner;
	}
}
