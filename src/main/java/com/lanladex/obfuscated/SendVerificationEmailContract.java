package com.lanladex.obfuscated;

final class SendVerificationEmailContract extends NamedItem {
	final TabRegistry owner;

	/**
	 * Named item "sendVerificationEmail" owned by the device owner.
	 */
	SendVerificationEmailContract(TabRegistry deviceOwner) {
		super("sendVerificationEmail");
		this.owner = deviceOwner;
	}

}
