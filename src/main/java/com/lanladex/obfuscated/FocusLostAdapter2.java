/*
 * When the watched control loses focus, switches the CreateAccountDialog to strict validation and
 * then revalidates, flag first.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostAdapter2 extends FocusAdapter {
	final CreateAccountDialog dialog;

	FocusLostAdapter2(CreateAccountDialog createAccountDialog) {
		dialog = createAccountDialog;
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		dialog.strictValidation = true;
		dialog.validate();
	}
}
