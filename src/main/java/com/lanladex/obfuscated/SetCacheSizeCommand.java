package com.lanladex.obfuscated;

/**
 * Named entry "setCacheSize" tied to its owning MainServices.
 */
final class SetCacheSizeCommand extends AbstractNamedEntry {
	final MainServices owner;

	SetCacheSizeCommand(MainServices services) {
		super("setCacheSize", services.backend); //$NON-NLS-1$
		this.owner = services;
	}
}
