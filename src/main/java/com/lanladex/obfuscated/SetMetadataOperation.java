package com.lanladex.obfuscated;

/**
 * Named operation "setMetadata" bound to the list's owner.
 */
final class SetMetadataOperation extends AbstractNamedEntry {
	final ItemActionList owner18;

	SetMetadataOperation(ItemActionList owner2) {
		super("setMetadata", owner2.owner);
		this.owner18 = owner2;
	}
}
