/*
 * Named entry "listFriends" bound to the given services' backend, which also keeps those services
 * as owner.
 */
package com.lanladex.obfuscated;

final class ListFriendsCommand extends AbstractNamedEntry {

	final MainServices owner;

	ListFriendsCommand(final MainServices ref) {
		super("listFriends", ref.backend);
		this.owner = ref;
	}

}
