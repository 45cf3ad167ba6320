/*
 * Contract entry "getQuota" using the registry's facade, keeping a registry back-reference.
 */
package com.lanladex.obfuscated;

final class GetQuotaContract extends AbstractNamedEntry {
	final TabRegistry owner;

	GetQuotaContract(TabRegistry deviceOwner) {
		super("getQuota", deviceOwner.facade);
		this.owner = deviceOwner;
	}
}
