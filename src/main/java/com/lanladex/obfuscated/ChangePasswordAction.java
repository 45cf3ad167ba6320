package com.lanladex.obfuscated;

/**
 * Named entry "changePassword" tied to its owning TabRegistry.
 */
final class ChangePasswordAction extends AbstractNamedEntry {
	final TabRegistry owner;

	ChangePasswordAction(TabRegistry registry) {
		super("changePassword", registry.facade); //$NON-NLS-1$
		this.owner = registry;
	}
}
