package com.lanladex.obfuscated;

/**
 * Item named openDeviceSession that carries a TabRegistry.
 */
final class OpenDeviceSessionTask extends NamedItem {

	final TabRegistry session;

	OpenDeviceSessionTask(TabRegistry session) {
		super("openDeviceSession");
		this.session = session;
	}

}
