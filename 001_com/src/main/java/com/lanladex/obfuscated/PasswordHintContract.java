package com.lanladex.obfuscated;

final class PasswordHintContract extends NamedItem {
	final DeviceOwner owner;

	/**
	 * Named item "requestPasswordHintContract" owned by the device owner.
	 */
	PasswordHintContract(DeviceOwner deviceOwner) {
		this.owner = deviceOwner;
		super("requestPasswordHintContract");
	}
}
