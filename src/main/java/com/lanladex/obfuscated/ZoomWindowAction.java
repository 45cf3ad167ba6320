package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

public class ZoomWindowAction extends MenuAction
{

    @Override
    public MenuAction initFacade(MainWindow facade, ActionContext args)
    {
        return super.initWithName(facade, ActionFactory2.WINDOW_ZOOM, args);
    }

    @Override
    protected void performAction(Selection section, int flags)
    {
        // The zoom action maximizes the main window, or restores it when it is maximized.
        Shell shell = getShell();
        if (shell != null) {
            shell.setMaximized(!shell.getMaximized());
        }
    }
}
