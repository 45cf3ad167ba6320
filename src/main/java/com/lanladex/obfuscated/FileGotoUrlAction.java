/*
 * Menu action that, when run, opens a dialog on the main window with a localized title and message
 * and a prefilled text.
 */
package com.lanladex.obfuscated;

public class FileGotoUrlAction
	extends ActionItem
{
	@Override
	public MenuAction initFacade(MainWindow window, ActionContext context)
	{
		// Registers under the FILE_GOTO_URL entry of ActionFactory2.
		return super.initWithName(window, ActionFactory2.FILE_GOTO_URL, context);
	}

	@Override
	protected void performAction(Selection selection1, int version)
	{
		String title = LocalizedMessages.getString("FileGotoUrlAction.title");
		String message = LocalizedMessages.getString("FileGotoUrlAction.msg");
		String text = "files.example/";
		FacadeTaskWrapper r = new FacadeTaskWrapper(this, title, message, text);
		// The dialog is parented to the control of the main facade's view.
		FacadeApplication.getMainWindow().showDialog(getMainFacade().getView().getControl(), r);
	}
}
