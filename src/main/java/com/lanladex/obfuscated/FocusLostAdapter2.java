package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * After the field loses focus, validation switches to strict mode and runs again at once.
 */
class FocusLostAdapter2 extends FocusAdapter {
	final CreateAccountDialog field;

	FocusLostAdapter2(CreateAccountDialog createAccountDialog) {
		field = createAccountDialog;
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		field.strictValidation = true;
		field.validate();
	}
}
