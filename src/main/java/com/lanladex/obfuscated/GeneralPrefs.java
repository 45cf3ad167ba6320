package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;

/**
 * The password section of the account preferences: the current password, the new password
 * (valueField), its confirmation and the password hint, as StringProperty, TextFieldModel and
 * TextValueField edit them. Their rows store nothing themselves; save hands the values to the
 * user's root folder.
 */
public class GeneralPrefs extends PropertyGroup {

	private final Property currentField;

	/** The new password; TextValueField checks its confirmation against this value. */
	Property valueField;

	private final Property hintField;

	public GeneralPrefs() {
		super(LocalizedMessages.getString("PasswordPropertiesFacade.0"));
		currentField = new StringProperty(this, LocalizedMessages.getString("PasswordPropertiesFacade.1"), SWT.BORDER | SWT.PASSWORD);
		addProperty(currentField);
		valueField = new TextFieldModel(this, LocalizedMessages.getString("PasswordPropertiesFacade.2"), SWT.BORDER | SWT.PASSWORD);
		addProperty(valueField);
		addProperty(new TextValueField(this, LocalizedMessages.getString("PasswordPropertiesFacade.3"), SWT.BORDER | SWT.PASSWORD));
		hintField = new StringProperty(this, LocalizedMessages.getString("PasswordPropertiesFacade.4"), SWT.BORDER);
		addProperty(hintField);
	}

	/**
	 * A new password is set only after the current one has unlocked the root folder; empty fields
	 * leave the password and the hint unchanged.
	 */
	@Override
	public void save() throws FeedbackException {
		super.save();
		String password = (String) valueField.getValue();
		if (password.length() > 0) {
			ElementFacade.getRootFolder().savePassword((String) currentField.getValue());
			ElementFacade.getRootFolder().setPassword(password);
		}
		String hint = (String) hintField.getValue();
		if (hint.length() > 0) {
			ElementFacade.getRootFolder().setPasswordHint(hint);
		}
	}
}
