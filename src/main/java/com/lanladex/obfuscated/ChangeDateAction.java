package com.lanladex.obfuscated;

/**
 * Named entry "changeDate" tied to its owning MainServices.
 */
final class ChangeDateAction extends AbstractNamedEntry {
	final MainServices owner;

	ChangeDateAction(MainServices services) {
		super("changeDate", services.backend); //$NON-NLS-1$
		this.owner = services;
	}
}
