/*
 * Icon creator built from the settings store with kind byte 5, whose dialog header is made from
 * two localized strings.
 */
package com.lanladex.obfuscated;

public class CreateUserIconAction extends IconCreator {

	public CreateUserIconAction(final SettingsStore settings) {
		super(settings, (byte) 5);
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription( //
				LocalizedMessages.getString("CreateUserIconFacade.0"), //$NON-NLS-1$
				LocalizedMessages.getString("CreateUserIconFacade.1"));
	}
}
