// User name field of TwoFieldPanel: every edit goes to the password recovery the page belongs to.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class NameFieldListener implements ModifyListener {
	final TwoFieldPanel owner;

	private final PasswordRecoveryPage2 source;

	private final Text text;

	NameFieldListener(TwoFieldPanel owner, PasswordRecoveryPage2 source, Text text) {
		this.owner = owner;
		this.source = source;
		this.text = text;
	}

	public void modifyText(ModifyEvent e) {
		this.source.getParent().updateUsername(this.text.getText());
	}
}
