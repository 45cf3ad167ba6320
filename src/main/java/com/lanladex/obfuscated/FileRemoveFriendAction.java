/*
 * Menu action that removes friends. It is shown only when the single selected element is a virtual
 * user container and every selected entry is a UserContainer. It is enabled only while the search
 * engine reports a login. When run, it lists the selected names in a confirmation and removes them
 * on approval.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class FileRemoveFriendAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow facade, ActionContext type) {
		return super.initWithName(facade, ActionFactory2.FILE_REMOVE_FRIEND, type);
	}

	@Override
	protected void performAction(Selection selection, int option) throws ItemEmptyException {

		UserContainer[] containers = new UserContainer[selection.getItems().length];
		String buf = null;

		ViewFileItem[] items = selection.getItems();

		for (int i = 0; i < containers.length; i++) {
			// The cast holds because checkVisible requires every entry to be a UserContainer; the
			// names are joined as "A, B, C".
			containers[i] = (UserContainer) items[i].getEntry();

			buf = (buf == null) ? containers[i].getNameString() : (buf + ", " + containers[i].getNameString());
		}

		if (FacadeApplication.getMainWindow().confirm(getShell(), LocalizedMessages.getString("FileRemoveFriendAction.2"), LocalizedMessages.getString("FileRemoveFriendAction.question", buf))) {
			// Removal happens only if the user confirms; cancelling changes nothing.
			ElementFacade.getRootFolder().removeFriends(containers);
		}
	}

	@Override
	protected boolean checkEnabled() {
		return ClientSession2.getSearchEngine().isLoggedIn();
	}

	@Override
	protected boolean checkVisible() throws ItemEmptyException {

		// only shown if all selected items are virtual user containers
		Selection select = getSelection();

		if (select.isEmpty()) {
			return false;
		}

		// Only getSingleElement is checked for being virtual; the loop then only checks that the
		// other entries are UserContainers.
		if (select.getSingleElement() instanceof UserContainer && ((UserContainer) select.getSingleElement()).isVirtual()) {
			// just check if all the other items are the same thing too
			for (ViewFileItem item : getSelection().getItems()) {
				if (!(item.getEntry() instanceof UserContainer)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/cross.gif");
	}
}
