/*
 * Named entry "changeEmail" that keeps the tab registry and passes its facade to the superclass.
 */
package com.lanladex.obfuscated;

final class ChangeEmailEntry extends AbstractNamedEntry {

	final TabRegistry registry;
	
	ChangeEmailEntry(TabRegistry registry) {
		super("changeEmail", registry.facade);
		this.registry = registry;
		
	}

}
