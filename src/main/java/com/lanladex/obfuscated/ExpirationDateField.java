/*
 * Named entry "getExpirationDate" bound to a TabRegistry's facade, which also keeps the registry.
 */
package com.lanladex.obfuscated;

final class ExpirationDateField extends AbstractNamedEntry {
	
	final TabRegistry entry;

	ExpirationDateField(TabRegistry entry2) {
		super("getExpirationDate", entry2.facade);
		this.entry = entry2;
	}

}
