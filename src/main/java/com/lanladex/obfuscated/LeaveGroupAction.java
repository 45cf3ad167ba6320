/*
 * Menu action for leaving the selected group. performAction confirms with the user, then, for a
 * group that is a member or cached, looks up sole-admin status, refuses with a FeedbackException
 * for the sole admin, and otherwise leaves the group and switches to the groups perspective.
 * checkEnabled applies the same group rules to decide whether the action is offered.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

public class LeaveGroupAction extends AbstractItemFinder {

	@Override
	public MenuAction initFacade(final MainWindow mainFrame, final ActionContext context) {
		return super.initWithName(mainFrame, ActionFactory2.USER_LEAVE_GROUP_HEADER, context);
	}

	@Override
	protected void performAction(final Selection selection, final int newSize) throws FeedbackException, ItemEmptyException {
		// Throws ClassCastException if the single selected element is not a GroupItem.
		final GroupItem group = (GroupItem) selection.getSingleElement();
		final boolean doit = FacadeApplication.getMainWindow().confirm(getShell(),
				LocalizedMessages.getString("UserLeaveGroupHeaderAction.title", group.getNameOrDefault()),
				LocalizedMessages.getString("UserLeaveGroupHeaderAction.askAgain", group.getNameOrDefault()));
		if (doit) {
			// A group that is neither a member nor cached is skipped silently after the user
			// confirms.
			if (group.isMember() || group.isCached()) {
				boolean soleAdmin = false;
				try {
					soleAdmin = group.isSoleAdmin();
				} catch (final ItemEmptyException e) {
					// When admin status cannot be read, a cached group carries on as not the sole
					// admin; any other group rethrows.
					if (!group.isCached()) {
						throw e;
					}
				}

				// The sole admin may not leave the group.
				if (soleAdmin) {
					throw new FeedbackException(LocalizedMessages.getString("Error.UserLeaveGroupHeaderAction.5"));
				}
				group.leaveGroup(getMainFacade(), null);
				getMainFacade().getContext().showPerspective(EPerspective.GROUPS);

			}
		}
	}

	@Override
	protected boolean checkEnabled() {
		try {
			final AbstractItem element = getSelection().getSingleElement();
			if (!(element instanceof GroupItem)) {
				return false;
			}
			final GroupItem group = (GroupItem) element;
			// Cached groups are always enabled. Others must be members and not the sole admin.
			if (group.isCached()) {
				return true;
			}
			if (!group.isMember() || group.isSoleAdmin()) {
				return false;
			} else {
				return true;
			}

		} catch (final ItemEmptyException e) {
			return false;
		}
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/basket.gif");
	};
}
