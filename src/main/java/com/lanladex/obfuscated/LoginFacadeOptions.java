/*
 * Feedback model for the login action whose button is enabled and visible only while the wrapped
 * LoginFacade reports enabled. Its label is localized and its hint comes from ButtonImages.
 */
package com.lanladex.obfuscated;

class LoginFacadeOptions extends FeedbackModel {
	final LoginFacade accountEnabler;

	LoginFacadeOptions(LoginFacade authenticationFacade) {
		this.accountEnabler = authenticationFacade;
	}

	@Override
	public String getOkLabel() {
		return LocalizedMessages.getString("LoginFacade.3");  //$NON-NLS-1$
	}

	@Override
	public boolean isEnabled() {
		return accountEnabler.isEnabled();

	}

	@Override
	public boolean isVisible() {
		return accountEnabler.isEnabled(); 
	}

	@Override
	public String getHint() {
		return ButtonImages.getHintText(); 
	}
}
