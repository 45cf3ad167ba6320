/*
 * Ties a menu action to the detail view: initFacade registers it under the view-details action
 * name, performAction switches the main window's view, and the enabled and checked states come
 * from the window's current scope.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EView;
import com.lanladex.service.context.EScope;

/**
 * Menu action that switches the main window to the detail view.
 */
public class DetailViewTab extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow,
			ActionContext context) {
		return super.initWithName(mainWindow,
				ActionFactory2.VIEW_DETAILS_ACTION, context);
	}

	@Override
	protected void performAction(Selection selection, int touches) {
		MainWindow lanladexInstance = getMainFacade();
		lanladexInstance.changeView(EView.DETAIL);
	}

	@Override
	protected boolean checkEnabled() {
		// Disabled only in the notification home scope.
		return getMainFacade().getContext().getScope() != EScope.NOTIFICATION_HOME;
	}

	@Override
	public boolean isChecked() {
		MainWindow lanladexInstance = getMainFacade();
		return lanladexInstance.viewFor(lanladexInstance.getContext().getScope()) == EView.DETAIL;
	}
}
