/*
 * Supplies the login status text for a dialog entry, using the LoginFacade it was built with.
 */
package com.lanladex.obfuscated;

class LoginStatusItem extends DialogDescription {
	final LoginFacade outer;

	LoginStatusItem(LoginFacade outer, String title, String description,
            Sprite icon) {
		super(title, description, icon);
		this.outer = outer;
	}

	@Override
	public String getSubtitle() {
		// The order matters: when loginService is null the search engine is never asked. Otherwise
		// the text shows whether the user is logged in.
		if (outer.loginService == null)
			return LocalizedMessages.getString("LoginFacade.13");
		if (ClientSession2.getSearchEngine().isLoggedIn())
			return LocalizedMessages.getString("LoginFacade.12");
		return LocalizedMessages.getString("LoginFacade.2");
	}
}
