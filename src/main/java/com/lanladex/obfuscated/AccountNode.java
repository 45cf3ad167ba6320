/*
 * A menu action that opens the preferences dialog with the argument 6 for the shell. It is enabled
 * only while the session's search engine reports a login, and a NotLoggedInModelException from
 * opening the dialog is dropped.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

public class AccountNode extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainFacade, ActionContext context) {
        return super.initWithName(mainFacade, ActionFactory2.USER_MANAGE_ACCOUNT, context);
    }

    @Override
    protected void performAction(Selection s, int detail) {
        try {
            PreferencesDialog.open(getShell(), 6);
        } catch (NotLoggedInModelException e) {
            // ignored when not logged in
        }
    }

    @Override
    protected boolean checkEnabled() {
        return ClientSession2.getSearchEngine().isLoggedIn();
    }

}
