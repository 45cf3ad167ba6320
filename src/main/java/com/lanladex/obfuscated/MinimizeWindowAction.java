package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

/**
 * Minimizes the window of the action.
 */
public class MinimizeWindowAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow facade, ActionContext args) {
        return super.initWithName(facade, ActionFactory2.WINDOW_MINIMIZE, args);
    }

    @Override
    protected void performAction(Selection selection, int flags) {
        Shell shell = getShell();
        if (shell != null) {
            shell.setMinimized(true);
        }
    }
}
