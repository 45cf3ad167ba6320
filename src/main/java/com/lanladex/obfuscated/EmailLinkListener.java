// The "email" link of InviteWizardPage's hint: imports the addresses of a mail provider's contacts (EmailProviderDialog) into the recipient field.
package com.lanladex.obfuscated;

import java.util.Iterator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class EmailLinkListener extends SelectionAdapter {
	final InviteWizardPage owner;

	private final Composite parent;

	EmailLinkListener(InviteWizardPage owner, Composite parent) {
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		EmailContactImportPage imported = new EmailContactImportPage();
		EmailProviderDialog dialog = new EmailProviderDialog(parent.getShell(), imported);
		dialog.open();
		dialog.waitForClose();
		if (!dialog.isConfirmed()) {
			return;
		}
		// Addresses already in the field are not added twice.
		String text = owner.recipientField.getText();
		for (Iterator it = imported.getContacts().values().iterator(); it.hasNext();) {
			String address = (String) it.next();
			if (!text.contains(address)) {
				text = text.trim().length() == 0 || text.trim().endsWith(",") ? text + address : text + ", " + address;
			}
		}
		owner.recipientField.setText(text);
	}
}
