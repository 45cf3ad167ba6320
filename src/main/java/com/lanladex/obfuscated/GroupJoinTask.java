package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Asks on the display thread why the user wants to join a group that is not open, as
 * JoinGroupAction does, and sends the join request with that text; a failure is reported to the
 * account's row.
 */
class GroupJoinTask implements Runnable {

	final ItemTreeModel owner;
	private final String[] result;
	private final GroupItem group;
	private final Account account;

	GroupJoinTask(ItemTreeModel owner, String[] result, GroupItem group, Account account) {
		this.owner = owner;
		this.result = result;
		this.group = group;
		this.account = account;
	}

	public void run() {
		String reason = FacadeApplication.getMainWindow().askText(null,
				LocalizedMessages.getString("GroupJoinGroupHeaderAction.1", result[0]),
				LocalizedMessages.getString("GroupJoinGroupHeaderAction.why", result[0]), "");
		try {
			group.joinGroup(account, reason);
		} catch (ItemEmptyException e) {
			account.reportResult(new FeedbackException(e));
		}
	}
}
