// ManageGroupPanel's model: a group's members with their rights, how new members join (policy, secret link) and its listing, saved back through GroupItem.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;

public class GroupModel extends AbstractDialog {

	/** Join policy indexes, in the order of getJoinPolicyNames. */
	private static final int JOIN_CONFIRMED = 0;

	private static final int JOIN_OPEN = 1;

	private final GroupItem group;

	private final ArrayList permissions = new ArrayList();

	private boolean editable;

	/** The last secret link change, which getLink waits for. */
	private AbstractTransaction linkTask;

	/**
	 * Only admins may change anything; when the group cannot be read the dialog shows what it has,
	 * read-only.
	 */
	public GroupModel(GroupItem group) {
		this.group = group;
		try {
			this.editable = group.isAdmin();
			for (GroupMember member : (Collection<GroupMember>) group.getMembers()) {
				this.permissions.add(new GroupPermission(member, this.editable));
			}
		} catch (ItemEmptyException e) {
			this.editable = false;
		}
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("ManageGroupDialog.title", group.getNameOrDefault());
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(group.getNameOrDefault(), LocalizedMessages.getString("ManageGroupDialog.subtitle"));
	}

	public ArrayList getPermissions() {
		return permissions;
	}

	public boolean isEditable() {
		return editable;
	}

	public String[] getJoinPolicyNames() {
		return new String[] { LocalizedMessages.getString("ManageGroupDialog.JoinPolicy.Confirmed"),
				LocalizedMessages.getString("ManageGroupDialog.JoinPolicy.Open") };
	}

	public int getJoinPolicyIndex() {
		return group.isOpenJoin() ? JOIN_OPEN : JOIN_CONFIRMED;
	}

	/**
	 * Only a group that is not public is joined through a secret link.
	 */
	public boolean hasSecretLink() {
		try {
			return !group.isPublic();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * Whether the link alone lets people in, i.e. the group is shared by its password.
	 */
	public boolean isJoinWithSecretLink() {
		try {
			return group.isVisibleToUser();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * The group's address with its access key; waits for a link change still running.
	 */
	public String getLink() throws InterruptedException {
		try {
			if (linkTask != null) {
				linkTask.awaitFinish();
			}
			return group.getUrl(true);
		} catch (TransactionExecutionException e) {
			return "";
		} catch (ItemEmptyException e) {
			return "";
		}
	}

	/**
	 * Gives the group a new random access key, so the old secret link stops working.
	 */
	public void resetLink() {
		linkTask = group.createAccessTask(new Password(), isJoinWithSecretLink());
	}

	public String getPublicLabel() {
		return LocalizedMessages.getString("ManageGroupDialog.Public");
	}

	public boolean isPublicSelected() {
		try {
			return group.isPublic();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * Saves the members' names and rights with the secret link setting; a public group takes the
	 * join policy (open or confirmed), another group is listed or kept private by the public box.
	 */
	public void applySettings(int joinPolicy, boolean publicSelected, boolean weblinkEnabled) throws FeedbackException {
		if (!editable) {
			return;
		}
		try {
			ElementKey[] keys = new ElementKey[permissions.size()];
			String[] names = new String[keys.length];
			EWriteAccessScope[] scopes = new EWriteAccessScope[keys.length];
			for (int i = 0; i < keys.length; i++) {
				GroupPermission permission = (GroupPermission) permissions.get(i);
				keys[i] = permission.getKey();
				names[i] = permission.getName();
				scopes[i] = permission.getScope();
			}
			group.setMemberAccess(group.getKey(), keys, names, scopes, group.getParentAccessKey(), weblinkEnabled);
			if (group.isConverted()) {
				if (group.isPublic()) {
					if ((joinPolicy == JOIN_OPEN) != group.isOpenJoin()) {
						group.setOpen(joinPolicy == JOIN_OPEN);
					}
				} else {
					group.setPrivate(!publicSelected);
				}
			}
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}
}
