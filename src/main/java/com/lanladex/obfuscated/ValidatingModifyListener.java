/*
 * Reacts to every text change by running the account dialog's validation and then refreshing its
 * OK button state, in that order.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Helper modifyListener
 */
class ValidatingModifyListener implements ModifyListener {
	final CreateAccountDialog dialog;

	ValidatingModifyListener(CreateAccountDialog dialog) {
		this.dialog = dialog;
	}

	public void modifyText(ModifyEvent modifyEvent) {
		this.dialog.validate();
		this.dialog.updateOkButtonState();
	}
}
