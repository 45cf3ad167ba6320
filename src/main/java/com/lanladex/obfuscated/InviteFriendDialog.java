/*
 * Model for a checkable list of friends tied to one group. The group constructor lists the root
 * folder's friend items minus the group's members, and onItemSelected collects picks in a set.
 * prepare acts on that set, waits on a shared countdown, shows a summary from getFeedbackMessage,
 * and clears the set. getListener is cast to ViewLifecycle to find the parent control for the
 * dialogs.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class InviteFriendDialog extends ChildrenNode {

	private GroupItem group;
	private String groupName;
	private ArrayList friends;
	private HashSet selected;

	public InviteFriendDialog(GroupItem group) throws ItemEmptyException {
		this.group = group;
		groupName = group.getNameString();
		friends = ElementFacade.getRootFolder().getFriendItems();
		// Each member is removed in its loaded form; a member not found in the list leaves the
		// list unchanged.
		for (AbstractItem2 buddyItem : (Collection<AbstractItem2>) group.getAllMembers()) {
			friends.remove(buddyItem.loadItem());
		}
		selected = new HashSet();
	}

	public InviteFriendDialog() {
		// Leaves group, groupName and selected null, so onItemSelected and prepare need the group
		// constructor.
		friends = ElementFacade.getRootFolder().getFriendItems();
	}

	public String getGroupName() {
		return groupName;
	}

	public String getTitle() {
		return LocalizedMessages.getString("InviteFriendToGroup.0");
	}

	public String getDialogTitle() {
		return LocalizedMessages.getString("InviteFriendToGroup.title",
				groupName);
	}

	public String getDialogMessage() {
		return LocalizedMessages.getString("InviteFriendToGroup.2");
	}

	public DialogDescription getHeader() {
		return new DialogDescription(getDialogTitle(), getDialogMessage());
	}

	@Override
	public CheckableItem[] createChildren() {
		// One extra slot is added. Index 0 is the select-all node, which is given the whole array,
		// and friend i-1 goes to slot i, so two friends give three items.
		CheckableItem[] modelItems = new CheckableItem[friends.size() + 1];
		modelItems[0] = new MyFriendsNode(this, false, new String[] { LocalizedMessages.getString("InviteFriendToGroup.All") },
				modelItems);
		for (int i = 1; i < modelItems.length; i++) {
			modelItems[i] = new FriendItem(this, (AbstractElementItem) friends
					.get(i - 1));
		}
		return modelItems;
	}

	public String[] getLabels() {
		return new String[] { "",
				LocalizedMessages.getString("InviteFriendToGroup.3") };
	}

	@Override
	public void onItemSelected(AbstractElementItem buddy) {
		selected.add(buddy);
	}

	@Override
	public void prepare() throws FeedbackException, InterruptedException {
		String msg = null;
		try {
			try {
				// isElementOwnedByMe throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				// Confirmation is asked only when isElementOwnedByMe is true. Declining throws
				// TaskAbortedException before any member call is made.
				if (group.isElementOwnedByMe()) {
					boolean proceed = FacadeApplication
							.getMainWindow()
							.confirm(
									(getListener() == null) ? null
											: ((ViewLifecycle) getListener()).getControl(),
									LocalizedMessages.getString("Group.agecheck.title"),
									LocalizedMessages.getString("Group.agecheck.msg2"));
					if (!proceed) {
						throw new TaskAbortedException();
					}
				}
			} catch (ItemEmptyException e) {
				throw new FeedbackException(e);
			}

			// One countdown, sized to the selection, is shared by every removeMember call; await
			// blocks on it before the feedback text is built.
			FeedbackCountDown cd = new FeedbackCountDown(selected.size());
			for (Iterator i = selected.iterator(); i.hasNext();) {
				AbstractElementItem element = (AbstractElementItem) (i.next());
				group.removeMember(cd, element.getKey(), null);
			}
			cd.await();
			msg = getFeedbackMessage();
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} finally {
			selected.clear();
		}
		// Built before the clear, so it reflects the selection that was processed.
		if (msg != null) {
			// A listener is required here, since this cast has no null check, unlike the
			// confirmation above.
			showMessage(((ViewLifecycle) getListener()).getControl().getShell()
					.getParent(), LocalizedMessages
					.getString("UserSelectionDialog.Feedback.title",
							getGroupName()), msg);
		}
	}

	public String getFeedbackMessage() {
		try {
			// getDisplayName throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			String msg = null;
			// No selection gives null and no message. One gives the singular text with the display
			// name; three give the plural text with the count 3.
			if (selected.size() == 1) {
				AbstractElementItem buddy = (AbstractElementItem) selected
						.iterator().next();
				msg = (LocalizedMessages.getString(
						"UserSelectionDialog.Feedback.msgSingular", buddy
								.getDisplayName(), getGroupName()));
			} else if (selected.size() > 1) {
				msg = (LocalizedMessages.getString(
						"UserSelectionDialog.Feedback.msgPlural", Integer
								.valueOf(selected.size()), getGroupName()));
			}
			return msg;
		} catch (ItemEmptyException e) {
			// A failing display name suppresses the summary, since prepare skips a null message.
			return null;
		}
	}
}
