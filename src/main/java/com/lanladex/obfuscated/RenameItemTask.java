package com.lanladex.obfuscated;

/**
 * Named task for renaming; it keeps the descriptor it was created from.
 */
final  class RenameItemTask extends AbstractNamedEntry {
	
final ItemDescriptor owner9;
	
	RenameItemTask(final ItemDescriptor owner9) {
		super("renameItem", owner9.context);
		this.owner9 = owner9;
	}
}
