/*
 * Menu action that opens PreferencesDialog on the action's shell with argument 7. It is registered
 * under ActionFactory2.USER_EDIT_MY_PROFILE and is enabled only while the search engine reports a
 * login.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

public class EditProfileAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow m, ActionContext context) {
        return super.initWithName(m, ActionFactory2.USER_EDIT_MY_PROFILE, context);
    }

    @Override
    protected boolean checkEnabled() {
        return ClientSession2.getSearchEngine().isLoggedIn();
    }

    @Override
    protected void performAction(Selection selection, int actionSetting) {
        try {
            PreferencesDialog.open(getShell(),
                    7);
        } catch (NotLoggedInModelException e) {
            // action should not be enabled in the first place
        }
    }

}
