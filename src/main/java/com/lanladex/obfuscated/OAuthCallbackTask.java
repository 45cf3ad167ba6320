/*
 * A task for the login page that cancels its GrantAccessPanel controller and then queues a
 * BrowserUrlUpdater on the display thread. An OAuthException or IllegalArgumentException from
 * either step is shown on the page. The updater is queued only if cancel does not throw.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.browser.Browser;
import org.scribe.exceptions.OAuthException;

class OAuthCallbackTask implements Runnable {
    final LoginPage owner;

private final Browser browser;

    OAuthCallbackTask (LoginPage owner, Browser browser) {
        this.owner = owner;
        this.browser = browser;
    }

    public void run () {
        try {
        	((GrantAccessPanel)owner.getController()).cancel ();
            owner.getDisplay().asyncExec (new BrowserUrlUpdater(this,browser));
        }
        catch (OAuthException e) {
            owner.showError(e);
        }catch (IllegalArgumentException e) {
            owner.showError(e);
        }
    }
}
