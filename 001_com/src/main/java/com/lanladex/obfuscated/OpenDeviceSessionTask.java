package com.lanladex.obfuscated;

/**
 * Item named openDeviceSession that carries a DeviceOwner.
 */
final class OpenDeviceSessionTask extends NamedItem {

	final DeviceOwner session;

	OpenDeviceSessionTask(DeviceOwner session) {
		super("openDeviceSession");
		this.session = session;
	}

}
