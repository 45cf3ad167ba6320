/*
 * Named entry "setMetadata" whose base gets the action list's owner; it keeps a reference to the
 * list itself.
 */
package com.lanladex.obfuscated;

final class SetMetadataOperation extends AbstractNamedEntry {
	final ItemActionList owner;

	SetMetadataOperation(ItemActionList owner) {
		super("setMetadata", owner.owner);
		this.owner = owner;
	}
}
