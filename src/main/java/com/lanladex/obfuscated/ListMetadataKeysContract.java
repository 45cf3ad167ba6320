/*
 * Contract entry "listMetadataKeys" using the action list's owner, keeping a list back-reference.
 */
package com.lanladex.obfuscated;

final class ListMetadataKeysContract extends AbstractNamedEntry {
	final ItemActionList owner;

	ListMetadataKeysContract(ItemActionList actions) {
		super("listMetadataKeys", actions.owner);
		this.owner = actions;
	}
}
