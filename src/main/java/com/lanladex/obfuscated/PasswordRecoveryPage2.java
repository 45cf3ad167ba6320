/*
 * Step of the password recovery flow that supplies localized title, submit label, subtitle and
 * footer texts, an empty description, and the username it was built with. It disables going back
 * but allows navigation, and it keeps a reference to its PasswordRecoveryPage3 parent.
 */
package com.lanladex.obfuscated;

public class PasswordRecoveryPage2 extends RecoveryPage {

	private final PasswordRecoveryPage3 parent;

	private String username;

	public PasswordRecoveryPage2(final PasswordRecoveryPage3 parent, final String username) {
		this.parent = parent;
		this.username = username;
	}

	public String getPromptTitle() {
		return LocalizedMessages.getString("PasswordRecovery.3");
	}

	public String getUsername() {
		return this.username;
	}

	public String getSubmitLabel() {
		return LocalizedMessages.getString("PasswordRecovery.4");
	}

	public String getDescription() {
		return "";
	}

	public String getFooterText() {
		return LocalizedMessages.getString("PasswordRecovery.5");
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean canNavigate() {
		return true;
	}

	@Override
	public void configureHeader(final DialogDescription header) {
		header.setSubtitle(LocalizedMessages.getString("PasswordRecovery.2"));
	}

	public PasswordRecoveryPage3 getParent() {
		return this.parent;
	}
}
