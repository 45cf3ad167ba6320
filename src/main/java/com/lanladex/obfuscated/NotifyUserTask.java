package com.lanladex.obfuscated;

/**
 * Named entry "notifyUser" tied to its owning TabRegistry.
 */
final class NotifyUserTask extends AbstractNamedEntry {
	final TabRegistry owner;

	NotifyUserTask(TabRegistry registry) {
		super("notifyUser", registry.facade); //$NON-NLS-1$
		this.owner = registry;
	}
}
