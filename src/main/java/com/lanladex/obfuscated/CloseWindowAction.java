/*
 * A menu action that closes the main window. It ignores the selection and index it receives and
 * shows a cross icon.
 */
package com.lanladex.obfuscated;

public class CloseWindowAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.FILE_CLOSE_WINDOW,
				context);
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/cross.gif");
	}

	@Override
	protected void performAction(Selection selection, int index) {
		getMainFacade().close();
	}
}
