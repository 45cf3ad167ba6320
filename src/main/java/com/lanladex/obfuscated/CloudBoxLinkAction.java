/*
 * Menu action that opens the main window's view of the shell tied to this action, under a
 * localized label.
 */
package com.lanladex.obfuscated;

public class CloudBoxLinkAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, LocalizedMessages.getString("CloudBox.Link.Action"),
                context);
    }

    @Override
    protected void performAction(Selection selection, int detail) {
        // The selection and detail arguments are ignored; each call shows the same shell.
        FacadeApplication.getMainWindow().showShell(this.getShell());
    }
}
