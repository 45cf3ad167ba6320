/*
 * Runnable that loads a URL into the given browser, taking it from the target name of the
 * grant-access panel reached through the owning callback task.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.browser.Browser;

/**
 * Loads the page specified by the monitor listener.
 */
class BrowserUrlUpdater implements Runnable {
	BrowserUrlUpdater(final OAuthCallbackTask owner, Browser bro) {
		this.owner = owner;
		this.browser = bro;
	}

	final OAuthCallbackTask owner;
	private final Browser browser;
	
	public void run() {
		this.browser.setUrl(((GrantAccessPanel)this.owner.owner.getController()).getTargetName());
	}
}
