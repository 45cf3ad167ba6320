/*
 * Back-navigation action for the main window: it steps back in the context history when possible
 * and reports itself enabled only while going back is possible.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

public class NavigationPage extends ActionItem {

	@Override
	public MenuAction initFacade(MainWindow facade, ActionContext aec) {
		return super.initWithName(facade, ActionFactory2.NAVIGATION_BACKWARD, aec);
	}

	@Override
	protected void performAction(Selection selection, int nr) {
		// Does nothing when there is nothing to go back to.
		if (getMainFacade().getContext().canGoBack()) {
			getMainFacade().getContext().goBack();
		}
	}

	@Override
	protected boolean checkEnabled() {
		return getMainFacade().getContext().canGoBack();
	}

	@Override
	public void setEnabled(boolean newEnabled) {
		// do nothing
	}

	@Override
	public void onItemChanged(Selection oldItem, Selection newItem) {
		// Refreshes only when the selection's base object changes, compared by reference.
		if (oldItem.getBase() != newItem.getBase()) {
			refresh();
		}
	}

	@Override
	public void onElementEvent(AbstractItem on, EEventType type, Object info) {
		// do nothing;
	}

	@Override
	public void onDataEvent(ContextItem data, EEventType type, Object info) {
		// do nothing;
	}

}
