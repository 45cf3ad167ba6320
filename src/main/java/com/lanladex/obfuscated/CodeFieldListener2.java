package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
* moves the focus on to the third code field once the second one is complete.
*/
class CodeFieldListener2 implements ModifyListener {
	final ConnectCloudBoxDialog owner;

	CodeFieldListener2(ConnectCloudBoxDialog dialog) {
		owner = dialog;
	}

	@Override
	public void modifyText(ModifyEvent arg) {
		owner.updateOkButton();
		// Four characters complete the second part. The OK state is refreshed before the focus
		// moves.
		if (owner.contractIdPart2.getText().length() == 4) {
			owner.contractIdPart3.setFocus();
		}
	}
}
