package com.lanladex.obfuscated;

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
        // The zoom action hides the main window.
        getMainFacade().hideWindow();
    }
}
