package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * {@link FocusListener} that sets validation to strict and calls {@link CreateAccountDialog#validate()}.
 */
class FocusLostValidator extends FocusAdapter {
	/**
	 * @param owner the dialog to validate
	 */
	FocusLostValidator(CreateAccountDialog owner) {
		this.owner = owner;
	}

	
	final CreateAccountDialog owner;
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// Turns on strict validation before validate, so the first focus loss already gets strict
		// checks.
		owner.strictValidation = true;
		owner.validate();
	}
}
