/*
 * Menu action labelled with the localized help string; performing it calls showMessage with the
 * display and the help URL from ButtonImages.
 */
package com.lanladex.obfuscated;

/**
 * An action displaying the help information.
 */
public class ShowHelpAction extends MenuAction {
    public ShowHelpAction() {
    }

    @Override
    public MenuAction initFacade(MainWindow box, ActionContext x) {
        return super.initWithName(box, LocalizedMessages.getString("CloudBox.Help.Help"), x);
    }

    @Override
    public void performAction(Selection s, int event) {
        showMessage(getDisplay(), ButtonImages.getCloudboxHelpUrl(), false);
    }
}
