/*
 * Menu action that opens PreferencesDialog on the current shell when performed; a
 * NotLoggedInModelException from opening it is swallowed, so the action then does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

public class ToolsOptionsAction extends MenuAction
{

    @Override
    public MenuAction initFacade(MainWindow facade, ActionContext ctx)
    {
        // Binds this action to the TOOLS_OPTIONS entry through initWithName.
        return super.initWithName(facade, ActionFactory2.TOOLS_OPTIONS, ctx);
    }

    @Override
    public void performAction(Selection selection, int widgetId)
    {
        try
        {
            PreferencesDialog.open(getShell(), 0);
        }
        catch (NotLoggedInModelException e)
        {
            // ignore
        }
    }
}
