/*
 * Keeps the contract-id entry moving: each text change refreshes the dialog's OK button, and focus
 * jumps to the fourth part once the third holds four characters.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AutoAdvanceListener implements ModifyListener {
	final ConnectCloudBoxDialog owner;

	AutoAdvanceListener(ConnectCloudBoxDialog dialog) {
		this.owner = dialog;
	}

	public void modifyText(ModifyEvent event) {
		this.owner.updateOkButton();
		if (this.owner.contractIdPart3.getText().length() == 4) {
			this.owner.contractIdPart4.setFocus();
		}

	}
}
