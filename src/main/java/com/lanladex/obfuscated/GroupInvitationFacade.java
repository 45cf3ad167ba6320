/*
 * Menu container that offers two invite actions for the group containing the current item. It is
 * enabled only when such a group exists and either allows open joining or grants the
 * invite-members right.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

public class GroupInvitationFacade extends AbstractItemContainer {

	@Override
	public AbstractItemContainer initFacade(final MainWindow mw, final ActionContext ac) {
		return super.initWithName(mw, ActionFactory2.VIEW_GROUP_INVITATION, ac);
	}

	@Override
	public MenuAction[] loadItems() {
		final GroupItem currentMember = getCurrentMember();
		// Both actions receive the same group, which is null when the current item is missing,
		// trashed, in the recycle bin, or not inside a group.
		return new MenuAction[] { new InviteFriendsAction().initWithGroup(getMainFacade(), getActionContext(), currentMember),
				new InviteFriendsAction2().withGroup(getMainFacade(), getActionContext(), currentMember) };
	}

	protected GroupItem getCurrentMember() {
		GroupItem out = null;
		try {
			// getContainer throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			final AbstractItem currentItem = getMainFacade().getContext().getCurrentContext().getDataItem();
			if (currentItem == null) {
				return null;
			}
			// recycle bin and deleted items have no group
			if ((currentItem instanceof RecycleBinItem) || currentItem.isTrashed()) {
				return null;
			}
			// If getContainer throws ItemEmptyException, the catch below leaves the result null.
			final AbstractElementItem item = currentItem.getContainer();
			if (item instanceof GroupItem) {
				out = (GroupItem) item;
			}
		} catch (final ItemEmptyException e) {
			// NOP
		}
		return out;
	}

	@Override
	public boolean checkEnabled() {
		try {
			final GroupItem group = getCurrentMember();
			if (group != null) {
				// Either condition is enough: an open-join group enables inviting even without the
				// INVITE_MEMBERS right.
				if (group.isOpenJoin() || group.can(EWriteAccessType.INVITE_MEMBERS)) {
					return true;
				}
			}
		} catch (final ItemEmptyException e) {

		}
		return false;
	}

}
