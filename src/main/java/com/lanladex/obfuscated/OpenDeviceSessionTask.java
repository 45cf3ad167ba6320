package com.lanladex.obfuscated;

/**
 * Item named openDeviceSession that carries a TabRegistry.
 */
final class OpenDeviceSessionTask extends NamedItem {

	final TabRegistry owner;

	OpenDeviceSessionTask(TabRegistry owner) {
		super("openDeviceSession");
		this.owner = owner;
	}

}
