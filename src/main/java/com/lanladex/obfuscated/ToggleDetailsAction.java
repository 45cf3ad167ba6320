/*
 * A menu action registered under VIEW_TOGGLE_DETAILS that flips the main window's offline mode
 * when run, and reports itself available only while offline mode is on.
 */
package com.lanladex.obfuscated;

public class ToggleDetailsAction extends ActionItem
{
	@Override
	public MenuAction initFacade(final MainWindow mainWindow, final ActionContext context)
	{
		return super.initWithName(mainWindow, ActionFactory2.VIEW_TOGGLE_DETAILS, context);
	}

	@Override
	public void performAction(final Selection selection, final int stateMask)
	{
		getMainFacade().toggleOfflineMode();
	}

	@Override
	public boolean isAvailable()
	{
		return getMainFacade().isOfflineMode();
	}

}
