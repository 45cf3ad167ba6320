/*
 * Menu action bound to USER_EXIT. Performing it ignores the selection and calls tryShutdown(false)
 * on the application.
 */
package com.lanladex.obfuscated;

/**
 * An action to completely quit this application.
 */
public class ExitAction extends MenuAction {
    public MenuAction initFacade(MainWindow facade, ActionContext aFactory) {
        return super.initWithName(facade, ActionFactory2.USER_EXIT, aFactory);
    }

    protected void performAction(Selection selection, int userAction) {
        FacadeApplication.tryShutdown(false);
    }
}
