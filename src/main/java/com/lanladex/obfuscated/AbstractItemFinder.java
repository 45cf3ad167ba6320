package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Base for actions on a group: the group is the single selected element, or else the base
 * element of the selection; the action is enabled only when there is one.
 */
public abstract class AbstractItemFinder extends MenuAction {

	/**
	 * Returns the group the action works on, or null when the selection names none.
	 */
	protected GroupItem getFolder() {
		Selection selection = getSelection();
		if (selection.isSingle() && selection.getSingleElement() instanceof GroupItem) {
			return (GroupItem) selection.getSingleElement();
		}
		if (selection.getBaseElement() instanceof GroupItem) {
			return (GroupItem) selection.getBaseElement();
		}
		return null;
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
		return getFolder() != null;
	}
}
