package com.lanladex.obfuscated;

/**
 * Item named closeDeviceSession, the close of a session openDeviceSession opened, after
 * forceCloseSession in TabRegistry; it carries the TabRegistry.
 */
final class RegistryAction extends NamedItem {

	final TabRegistry session;

	RegistryAction(TabRegistry session) {
		super("closeDeviceSession");
		this.session = session;
	}
}
