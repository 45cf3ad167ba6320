/*
 * On each text edit, refreshes the dialog's OK button and, once the fourth contract-ID part holds
 * four characters, moves focus to the user name field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AutoFocusListener implements ModifyListener {
	final ConnectCloudBoxDialog enclosingInstance;

	AutoFocusListener(ConnectCloudBoxDialog enclosingInstance) {
		this.enclosingInstance = enclosingInstance;
	}

	public void modifyText(ModifyEvent event) {
		enclosingInstance.updateOkButton();
		if (enclosingInstance.contractIdPart4.getText().length() == 4)
			enclosingInstance.userNameField.setFocus();
	}
}
