// Last page of the password recovery (PasswordRecoveryPage3), shown by WideLabelRow: tells the user the recovery mail went out.
package com.lanladex.obfuscated;

public class PasswordRecoveryPage extends RecoveryPage {

	private final PasswordRecoveryPage3 parent;

	public PasswordRecoveryPage(PasswordRecoveryPage3 parent) {
		this.parent = parent;
	}

	public String getEmailText() {
		return LocalizedMessages.getString("PasswordRecovery.6", parent.getUsername(), parent.getTicket());
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	public PasswordRecoveryPage3 getParent() {
		return parent;
	}
}
