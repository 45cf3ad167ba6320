package com.lanladex.obfuscated;

/**
 * Opens the login and password dialog for an item that needs access, over the active window.
 */
class AccountDialogOpener implements Runnable {
	final DialogHolder owner;
	private final Account2 account;

	AccountDialogOpener(DialogHolder owner, Account2 account) {
		this.owner = owner;
		this.account = account;
	}

	public void run() {
		LoginPasswordDialog dialog = new LoginPasswordDialog(owner.resolveShellParent(null), account);
		dialog.open();
		dialog.waitForClose();
	}
}
