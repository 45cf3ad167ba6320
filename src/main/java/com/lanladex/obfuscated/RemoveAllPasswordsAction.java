/*
 * Named entry keyed removeAllPasswordsBut, bound to the registry's facade, with the registry kept
 * as owner.
 */
package com.lanladex.obfuscated;

final class RemoveAllPasswordsAction extends AbstractNamedEntry {
	final TabRegistry owner;

	RemoveAllPasswordsAction(TabRegistry owner) {
		super("removeAllPasswordsBut", owner.facade);
		this.owner = owner;
	}
}
