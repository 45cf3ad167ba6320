/*
 * Contract entry registered as "changeBackupStatus" in the facade's context, keeping a facade
 * back-reference.
 */
package com.lanladex.obfuscated;

final class ChangeBackupStatusContract extends AbstractNamedEntry {
	final MainTabsFacade owner;

	ChangeBackupStatusContract(MainTabsFacade facade) {
		super("changeBackupStatus", facade.context);
		this.owner = facade;
	}
}
