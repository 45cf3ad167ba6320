/*
 * Menu action that calls applyFilter(true) on each selected item; it is enabled, and therefore
 * visible, only while at least one selected item's helper reports notifications.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * remove all active notifications
 */
public class RemoveNotificationsAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext controller) {
		return super.initWithName(mainWindow, ActionFactory2.FILE_REMOVE_NOTIFICATIONS, controller);
	}

	@Override
	protected void performAction(Selection e, int accel) {
		// filter all selected items of their notifications
		ViewFileItem[] selectedItems = e.getItems();
		for (ViewFileItem item : selectedItems) {
			item.applyFilter(true);
		}
	}

	@Override
	protected boolean checkEnabled() {
		try {
	        // getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
	        if (false) {
	        	throw (ItemEmptyException) null;
	        }
	        // Returns at the first item with notifications; an empty selection, or a not-logged-in
	        // or empty-item exception, leaves the action disabled.
	        for (ViewFileItem item : getSelection().getItems()) {
	            if (item.getSelectionHelper().hasNotifications()) {
	                return true;
	            }
        }
        } catch (NotLoggedInModelException e) {
        } catch (ItemEmptyException e) {
        }
		return false;
	}

	@Override
	protected boolean checkVisible() {
		return isEnabled();
	}

}
