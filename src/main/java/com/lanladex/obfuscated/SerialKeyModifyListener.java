/*
 * Reacts to edits in the first contract id field of a ConnectCloudBoxDialog. A pasted full key
 * such as "0000-0000-0000-0000" is spread over the four part fields, and user name and password
 * lines that follow it on separate lines fill the login fields. Any other input refreshes the OK
 * button and then moves focus or trims the first part once it holds four characters.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SerialKeyModifyListener implements ModifyListener {
	
	final ConnectCloudBoxDialog dialog;

	SerialKeyModifyListener(ConnectCloudBoxDialog enclosing1) { dialog = enclosing1; }

	public void modifyText(ModifyEvent e) {
		String contractId = dialog.contractIdPart1.getText();
		String initialUserName = null;
		String initialPassword = null;
		
		// Support a format like
		// 0000-0000-0000-0000\nusername\npassword
		if (contractId.length() > 19 && contractId.indexOf('\n') == 19) {
			// Takes the text after the 19-character key and its newline; for example,
			// "ABCD-EFGH-IJKL-MNOP\nann\nsecret\n" gives the user name "ann" and the password
			// "secret".
			initialUserName = contractId.substring(20, contractId.length());
			if (initialUserName.indexOf('\n') > -1) {
				if (initialUserName.length() > initialUserName.indexOf('\n')) {
					initialPassword = initialUserName.substring(initialUserName.indexOf('\n') + 1);
					if (initialPassword.indexOf('\n') > -1)
						initialPassword = initialPassword.substring(0, initialPassword.indexOf('\n'));
				}
				initialUserName = initialUserName.substring(0, initialUserName.indexOf('\n'));
			}
			contractId = contractId.substring(0, 19);
		}
		
		// Support a format like
		// 0000-0000-0000-0000
		if (contractId.length() == 19 && contractId.indexOf('-') > -1) {
			String parts[] = contractId.split("-");
			if (parts.length == 4) {
				
				// All four parts must be exactly four characters; otherwise the text falls through
				// to the ordinary handling below.
				boolean isSplitNumber = true;
				for (String x : parts) {
					if (x.length() != 4)
						isSplitNumber = false;
				}
				
				if (isSplitNumber) {
					this.dialog.contractIdPart1.setText(parts[0]);
					this.dialog.contractIdPart2.setText(parts[1]);
					this.dialog.contractIdPart3.setText(parts[2]);
					this.dialog.contractIdPart4.setText(parts[3]);

					if (initialUserName != null) {
						this.dialog.userNameField.setText(initialUserName);
						if (initialPassword != null)
							this.dialog.passwordField.setText(initialPassword);
						this.dialog.passwordField.setFocus();
					}
					else {
						this.dialog.userNameField.setFocus();
					}

					// Returning here skips the OK-button refresh and the focus handling below.
					return;
				}
			}
		}

		
		this.dialog.updateOkButton();
		if (contractId.length() == 4) {
			this.dialog.contractIdPart2.setFocus();
		} else if (contractId.length() > 4) {
			// Cuts the field back to four characters; SWT fires this listener again on setText,
			// and the second run sees length 4 and moves focus to the second part.
			this.dialog.contractIdPart1.setText(contractId.substring(0, 4));
		}
	}
	
}
