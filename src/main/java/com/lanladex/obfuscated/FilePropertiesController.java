/*
 * Menu action that opens the properties dialog for the selection's focused element, passing the
 * element view's time-machine filter, and is enabled only when that element exists and qualifies.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class FilePropertiesController extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow facade, ActionContext context) {
		return super.initWithName(facade, ActionFactory2.FILE_PROPERTIES, context);
	}

	@Override
	protected void performAction(Selection control, int event) {
		getNotifier().showProperties(getShell(), getSelectedEntry(),
				getMainFacade().getElementView().getTimeMachineFilter());
	}

	private AbstractItem getSelectedEntry() {
		return getSelection().getFocusElement();
	}

	@Override
	protected boolean checkEnabled() {
		try {
			AbstractItem selectedEntry = getSelectedEntry();
			return selectedEntry != null 
					&& selectedEntry.getTypeCode() != 11
					&& selectedEntry.isAccessible();
		} catch (ItemEmptyException e) {
			return false;
		}
	}
}
