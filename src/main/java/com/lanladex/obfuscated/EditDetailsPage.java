/*
 * Dialog page for editing details that supplies only a localized title from the message bundle.
 */
package com.lanladex.obfuscated;

class EditDetailsPage extends AbstractDialog {

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("EditDetailsDialog.Title");
	}

	@Override
	public DialogDescription getHeader() {
		// This page supplies no description.
		return null;
	}

}
