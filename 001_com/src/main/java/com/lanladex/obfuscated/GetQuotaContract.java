package com.lanladex.obfuscated;

final class GetQuotaContract extends AbstractNamedEntry {
	final TabRegistry owner;

	/**
	 * Named entry "getQuota" bound to the owner's facade.
	 */
	GetQuotaContract(TabRegistry deviceOwner) {
		this.owner = deviceOwner;
		super("getQuota", deviceOwner.facade);
	}
}
