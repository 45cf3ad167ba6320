package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * The login window's password hint link: opens the password recovery the login facade starts as
 * a wizard over the window.
 */
class HintLinkListener extends SelectionAdapter {

	final LoginPanel2 owner;

	private final LoginFacade controller;

	private final Composite parent;

	HintLinkListener(LoginPanel2 owner, LoginFacade controller, Composite parent) {
		this.owner = owner;
		this.controller = controller;
		this.parent = parent;
	}

	public void widgetSelected(SelectionEvent e) {
		new PasswordRecoveryWizard(parent.getShell(),
				controller.createTextItem(LocalizedMessages.getString("PasswordRecovery.0"))).open();
	}
}
