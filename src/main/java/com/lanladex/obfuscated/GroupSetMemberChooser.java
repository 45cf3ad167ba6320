package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Submenu that sets the member type of the selected members of a group: one entry per member type
 * of the group, the type of the first selected member checked.
 */
public class GroupSetMemberChooser extends AbstractItemContainer {

	@Override
	public AbstractItemContainer initFacade(MainWindow parent, ActionContext view) {
		return super.initWithName(parent, ActionFactory2.GROUP_SET_MEMBER_TYPE, view);
	}

	@Override
	public MenuAction[] loadItems() throws ItemEmptyException {
		Selection selection = getSelection();
		GroupItem group = (GroupItem) selection.getBaseElement();
		MemberKeyInfo current = (MemberKeyInfo) selection.getItems()[0].getSelectedItem().getHandler();
		Collection members = group.getMembers();
		MenuAction[] items = new MenuAction[members.size()];
		int i = 0;
		for (Iterator it = members.iterator(); it.hasNext();) {
			GroupMember member = (GroupMember) it.next();
			items[i++] = new ItemSelectionAction(this, group, member, current).initWithName(getMainFacade(),
					member.getName(), getActionContext());
		}
		return items;
	}

	/**
	 * Enabled for members selected in a group.
	 */
	@Override
	protected boolean checkEnabled() {
		Selection selection = getSelection();
		return !selection.isEmpty() && selection.getBaseElement() instanceof GroupItem;
	}
}
