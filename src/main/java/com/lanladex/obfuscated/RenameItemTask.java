/*
 * Named entry "renameItem", built on the owner's context; it keeps a reference to its
 * ItemDescriptor.
 */
package com.lanladex.obfuscated;

final  class RenameItemTask extends AbstractNamedEntry {
	
final ItemDescriptor owner;
	
	RenameItemTask(final ItemDescriptor owner) {
		super("renameItem", owner.context);
		this.owner = owner;
	}
}
