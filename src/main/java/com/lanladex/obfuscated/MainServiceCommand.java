package com.lanladex.obfuscated;

final class MainServiceCommand extends AbstractNamedEntry {

	final MainServices owner;

	/**
	 * Registered under "listGroups" on the owner's backend, between listChildren and listFriends.
	 */
	MainServiceCommand(final MainServices ref) {
		super("listGroups", ref.backend);
		this.owner = ref;
	}
}
