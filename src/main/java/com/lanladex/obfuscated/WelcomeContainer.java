package com.lanladex.obfuscated;

// The dialog model behind WelcomeDialog, which lays out the welcome text itself: only the window title and the header.
public class WelcomeContainer extends AbstractDialog {

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("WelcomeDialog.title");
	}

	// Kept, so the title WelcomeSelectionAdapter sets on it stays.
	private final DialogDescription header = new DialogDescription(LocalizedMessages.getString("WelcomeDialog.title"), "");

	@Override
	public DialogDescription getHeader() {
		return header;
	}
}
