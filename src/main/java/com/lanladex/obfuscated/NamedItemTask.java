/*
 * Menu action for a group item: it shows the item's icon and name and is enabled only while the
 * member list is non-empty. It opens the invite-to-group dialog with the item and its members.
 * getName waits up to 1000 for the item to be ready and falls back to a message when the item is
 * empty.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

class NamedItemTask extends MenuAction {

	private final GroupItem element;
	final InviteActionItem owner;
	private final ArrayList children;

	NamedItemTask(InviteActionItem value, GroupItem findFriend, ArrayList groupMembers) {
		this.owner = value;
		this.element = findFriend;
		this.children = groupMembers;
	}

	@Override
	public Sprite getIcon() {
		return IconProvider.getElementIcon(element, false);
	}

	@Override
	protected void performAction(final Selection selection, final int detail) {
		InviteToGroupFacade value = new InviteToGroupFacade(element, children);
		FacadeApplication.getMainWindow().showInviteToGroup(getShell(), value);
	}

	@Override
	protected boolean checkEnabled() {
		if (children.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		try {
			element.waitUntilReady(1000);
			return element.getNameString();
		} catch (ItemEmptyException e) {
			return DialogMessages.MESSAGE_5;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers still see it, then shows a placeholder name.
			Thread.currentThread().interrupt();
			return "...";
		}
	}
}
