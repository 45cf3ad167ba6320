package com.lanladex.obfuscated;

/**
 * Item named closeDeviceSession, the close of a session openDeviceSession opened, after
 * forceCloseSession in TabRegistry; it carries the TabRegistry.
 */
final class RegistryAction extends NamedItem {

	final TabRegistry owner;

	RegistryAction(TabRegistry owner) {
		super("closeDeviceSession");
		this.owner = owner;
	}
}
