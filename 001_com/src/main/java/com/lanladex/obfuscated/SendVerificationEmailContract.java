package com.lanladex.obfuscated;

final class SendVerificationEmailContract extends NamedItem {
	final DeviceOwner owner;

	/**
	 * Named item "sendVerificationEmail" owned by the device owner.
	 */
	SendVerificationEmailContract(DeviceOwner deviceOwner) {
		this.owner = deviceOwner;
		super("sendVerificationEmail");
	}

}
