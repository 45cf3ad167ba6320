package com.lanladex.obfuscated;

final class GetQuotaContract extends AbstractNamedEntry {
	final DeviceOwner owner;

	/**
	 * Named entry "getQuota" bound to the owner's facade.
	 */
	GetQuotaContract(DeviceOwner deviceOwner) {
		this.owner = deviceOwner;
		super("getQuota", deviceOwner.facade);
	}
}
