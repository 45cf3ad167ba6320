/*
 * Menu action labelled from the localized string key AdminDeleteFileAction.0; checkEnabled always
 * returns false and performAction does nothing.
 */
package com.lanladex.obfuscated;

public class AdminDeleteAction extends AbstractFlaggedTask
{

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context)
	{
		return super.initWithName(mainWindow, LocalizedMessages
				.getString("AdminDeleteFileAction.0"),
				context);
	}

	@Override
	protected void performAction(Selection selection, int pos)
	{
	}

	@Override
	protected boolean checkEnabled()
	{
		return false;
	}

}
