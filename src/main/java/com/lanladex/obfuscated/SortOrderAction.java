/*
 * Menu action bound to one sort type of the main window's element view. Choosing it applies that
 * type, or sortType.toggle() when the type is already active. The action shows as checked while
 * either of the two is active.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;

public class SortOrderAction extends MenuAction {

	private ESort sortType;

	/**
	 * Returns this for chaining and sets the sort type that performAction and isChecked compare
	 * against.
	 */
	public MenuAction init(MainWindow mainFacade, String title, ActionContext context, ESort sortType) {
		super.initWithName(mainFacade, title, context);
		this.sortType = sortType;

		return this;
	}

	@Override
	protected void performAction(Selection selection, int modifier) {
		// Selecting the action again while its type is active switches the view to the toggled
		// type.
		if (getMainFacade().getElementView().getSortOrder() == sortType) {
			getMainFacade().getElementView().setSortOrder(sortType.toggle());
		} else {
			getMainFacade().getElementView().setSortOrder(sortType);
		}
	}

	@Override
	protected boolean checkEnabled() {
		return true;
	}

	@Override
	public boolean isChecked() {
		// The action counts as checked for both its own type and the toggled one.
		if (getMainFacade().getElementView().getSortOrder() == sortType || getMainFacade().getElementView().getSortOrder() == sortType.toggle()) {
			return true;
		}

		return false;
	}
}
