/*
 * Titled dialog without a header that gathers contacts in one map. Each addContacts call merges
 * its entries, with a repeated key taking the newer value, and getContacts returns that live map.
 */
package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Map;

public class EmailContactImportPage extends AbstractDialog {

	private final Map contacts = new HashMap();

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("EmailContactImporter.Titel");
	}

	public void addContacts(Map contacts) {
		this.contacts.putAll(contacts);
	}

	public Map getContacts() {
		return this.contacts;
	}
}
