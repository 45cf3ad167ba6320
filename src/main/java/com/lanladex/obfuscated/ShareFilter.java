/*
 * An invite action that applies to a UserContainer in focus. It offers that one contact, or an
 * empty list for any other focus. It is visible only when the contact's share root is not a shared
 * root, and an ItemEmptyException hides it.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

public class ShareFilter extends InviteActionItem {

	@Override
	protected ArrayList collectSelectedContacts() {
		AbstractItem base = getSelection().getFocusElement();
		ArrayList users = new ArrayList();
		if (base instanceof UserContainer) {
			users.add((UserContainer) base);
		}
		return users;
	}

	@Override
	protected boolean checkVisible() {
		try {
			return ((getSelection().getFocusElement() instanceof UserContainer) && !getSelection()
					.getFocusElement()
					.getShareRoot()
					.isSharedRoot());
		} catch (ItemEmptyException e) {
			return false;
		}
	}
}
