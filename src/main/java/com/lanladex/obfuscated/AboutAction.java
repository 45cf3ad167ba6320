/*
 * Menu action that opens the about dialog through the main window. It is enabled only once a main
 * window exists, and it is always visible.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

public class AboutAction extends MenuAction {
    @Override
    public MenuAction initFacade(final MainWindow mainFacade, final ActionContext origin) {
        return super.initWithName(mainFacade, ActionFactory2.HELP_ABOUT, origin);
    }

    @Override
    public void performAction(final Selection sel, final int style) {
        // A disposed shell is passed on as null, so the dialog is not parented to a dead widget.
        Shell shell = this.getShell();
        if (shell != null && shell.isDisposed()) {
            shell = null;
        }
        FacadeApplication.getMainWindow().showAboutDialog(shell);
    }

    @Override
    protected boolean checkEnabled() {
        return FacadeApplication.getMainWindow() != null;
    }

    @Override
    protected boolean checkVisible() {
        return true;
    }
}
