/*
 * Help menu action that passes the privacy URL to showMessage on the action's display, with false
 * as the flag.
 */
package com.lanladex.obfuscated;

public class PrivacyAction extends MenuAction {
    @Override
    public MenuAction initFacade(final MainWindow mainFacade, final ActionContext origin) {
        return super.initWithName(mainFacade, ActionFactory2.HELP_PRIVACY, origin);
    }

    @Override
    public void performAction(final Selection sel, final int style) {
        showMessage(getDisplay(), ButtonImages.getPrivacyUrl(), false);
    }
}
