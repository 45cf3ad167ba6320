/*
 * Menu container offering one invite action per group the user may invite members to; each action
 * gets the selected contacts minus that group's current members, and the actions are sorted by
 * collated name. It is visible while the root folder is connected, and enabled only when logged in
 * with a selection made up solely of contacts the user does not own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InviteActionItem extends AbstractItemContainer {

	public InviteActionItem() {
	}

	public AbstractItemContainer initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.GROUP_INVITE_USERS_DETAILS, context);
	}

	public MenuAction[] loadItems() throws ItemEmptyException {
		ArrayList users = collectSelectedContacts();
		List groups = ElementFacade.getRootFolder().getGroupItems();
		AbstractItem2.loadAllCollection(groups);
		List actions = new ArrayList();
		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			AbstractItem2 entry = (AbstractItem2) iter.next();
			// A group whose item cannot be loaded raises ItemEmptyException and is skipped without
			// an action.
			try {
				GroupItem group = (GroupItem) entry.loadItem();
				if (group.can(EWriteAccessType.INVITE_MEMBERS)) {
					// The list is cloned for each group, so removing one group's members does not
					// shrink it for the next group; remove drops each member found by equals.
					ArrayList usersWithoutMember = (ArrayList) users.clone();
					for (Iterator iterator = group.getAllMembers().iterator(); iterator.hasNext();) {
						AbstractItem2 proxy = (AbstractItem2) iterator.next();
						usersWithoutMember.remove(proxy.loadItem());
					}
					actions.add(new NamedItemTask(this, group, usersWithoutMember).initFacade(getMainFacade(),
							getActionContext()));
				}
			} catch (ItemEmptyException e) {
			}
		}
		Collections.sort(actions, new CollatedNameComparator());
		return (MenuAction[]) actions.toArray(new MenuAction[actions.size()]);
	}

	protected boolean checkVisible() {
		try {
			return ElementFacade.getRootFolder().isConnected();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * With nothing selected, the base element is used if it is a UserContainer; otherwise, or when
	 * any selected entry is not one, the result is null.
	 */
	protected ArrayList collectSelectedContacts() throws ItemEmptyException {
		Selection selection = getSelection();
		if (selection.isEmpty()) {
			if (selection.getBaseElement() instanceof UserContainer) {
				ArrayList list = new ArrayList();
				list.add((UserContainer) selection.getBaseElement());
				return list;
			} else {
				return null;
			}
		}
		ArrayList users = new ArrayList();
		ViewFileItem[] items = selection.getItems();
		for (int j = 0; j < items.length; j++) {
			ViewFileItem item = items[j];
			if (!(item.getEntry() instanceof UserContainer)) {
				return null;
			}
			users.add((UserContainer) item.getEntry());
		}
		return users;
	}

	private boolean isContactSelectable(AbstractItem item) {
		if (item instanceof UserContainer) {
			if (!item.isOwnedByMe())
				return true;
		}
		return false;
	}

	protected boolean checkEnabled() throws ItemEmptyException {
		if (ClientSession2.getSearchEngine().isLoggedIn()) {
			Selection selection = getSelection();
			if (selection.isEmpty()) {
				// An empty selection is judged by its base element alone.
				return isContactSelectable(selection.getBaseElement());
			} else {
				ViewFileItem[] items = selection.getItems();
				for (int j = 0; j < items.length; j++) {
					if (!isContactSelectable(items[j].getEntry()))
						return false;
				}
				return true;
			}
		}
		return false;
	}

}
