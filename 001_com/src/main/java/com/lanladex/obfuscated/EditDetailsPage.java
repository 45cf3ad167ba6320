package com.lanladex.obfuscated;

class EditDetailsPage extends AbstractDialog {

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("EditDetailsDialog.Title");
	}

	@Override
	public DialogDescription createPage() {
		// This page supplies no description.
		return null;
	}

}
