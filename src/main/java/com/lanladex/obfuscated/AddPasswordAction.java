/*
 * Named entry with the id addPassword, built from a registry's facade, which keeps that registry
 * as its owner.
 */
package com.lanladex.obfuscated;

final class AddPasswordAction extends AbstractNamedEntry {
	final TabRegistry owner;

	AddPasswordAction(TabRegistry registry) {
		super("addPassword", registry.facade); //$NON-NLS-1$
		this.owner = registry;
	}
}
