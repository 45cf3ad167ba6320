/*
 * Menu action bound to VIEW_REFRESH that ignores the selection and the action id and refreshes the
 * main window's context.
 */
package com.lanladex.obfuscated;

public class RefreshAction extends MenuAction {
	@Override
	public MenuAction initFacade(MainWindow mainFacade, ActionContext context) {
		return super.initWithName(mainFacade, ActionFactory2.VIEW_REFRESH,
				context);
	}

	@Override
	protected void performAction(Selection selection, int actionId) {
		getMainFacade().getContext().refresh();
	}
}
