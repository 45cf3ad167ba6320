/*
 * Opens the preferences dialog on the view's shell for the installer's pending action, and does
 * nothing if NotLoggedInModelException is thrown.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

class InstallerResultProcessor implements ResultProcessor {

	final Installer installer;

	InstallerResultProcessor(Installer installer) {
		this.installer = installer;
	}

	public void process(ViewController2 viewController) {
		try {
			PreferencesDialog.open(viewController.getControl().getShell(),
					installer.pendingAction);
		} catch (NotLoggedInModelException e) {
		}
	}

}
