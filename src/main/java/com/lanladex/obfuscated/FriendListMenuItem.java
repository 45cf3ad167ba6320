/*
 * Menu entry that toggles the selected items' membership in one friend list, named by its index in
 * the root folder. initWithIndex or initNew must run before the action is used, because they set
 * the targets and the index. performAction submits a Message185 call with the targets' keys, waits
 * for it, and then shows a localized add or remove message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashSet;

class FriendListMenuItem extends MenuAction {
	public MenuAction initWithIndex(MainWindow mainWindow, ActionContext context,
			AbstractItem2[] nodes, RootFolder root, int i) {
		super.initWithName(mainWindow, root
				.getFriendName(i), context);
		this.index = i;
		this.targets = nodes;
		return this;
	}

	public MenuAction initNew(MainWindow mainWindow, ActionContext context,
			AbstractItem2[] nodes) {
		super.initWithName(mainWindow, LocalizedMessages
				.getString("FriendListMenu.New"), context);
		this.targets = nodes;
		this.index = -1;
		return this;
	}

	protected void performAction(Selection selection,
			int modifier)
			throws FeedbackException, ItemEmptyException {
		// The check follows the assertion status of FriendCategoryTab, which is read once when
		// this class loads.
		if (!assertionsDisabled && this.index <= 0) {
			throw new AssertionError();
		}
		String indexName = ElementFacade.getRootFolder()
				.getFriendName(this.index);
		// Using a set means targets with equal keys count once; its size picks the single or
		// plural message.
		HashSet keys = new HashSet(this.targets.length);
		for (int i = 0; i < this.targets.length; i++) {
			keys.add(this.targets[i].computeKey());
		}
		try {
			// toggles membership: add unless all targets are already in the list
			final boolean setInList = !isAllInList();
			Message185 call = new Message185(
			        keys, this.index, setInList);
			call.submit();
			// The message is shown only after the call completes; a TransactionExecutionException
			// becomes a feedback exception.
			call.awaitCompletion();
			String message = buildMessage(selection, keys.size(), setInList,
					indexName);
			String title = setInList ? LocalizedMessages
					.getString("UserSetFriendCategorySubmenu.AddList.Title")
					: LocalizedMessages
							.getString("UserSetFriendCategorySubmenu.RemoveList.Title");
			FacadeApplication.getMainWindow().showMessage(getShell(),
					title, message);
		} catch (TransactionExecutionException e) {
			throw toFeedbackException(e);
		}
	}

	private String buildMessage(Selection selection, int size,
			boolean setInList, String indexName) {
		if (!assertionsDisabled && size <= 0) {
			throw new AssertionError();
		}
		String message;
		if (setInList) {
			// The single form names the first selected element, while the plural form counts
			// selection.getItems(), which can differ from the number of distinct keys.
			message = size == 1 ? LocalizedMessages
					.getString("UserSetFriendCategorySubmenu.AddList.Single",
							new Object[] {
									selection.getElements()[0].getDisplayName(),
									indexName }) : LocalizedMessages
					.getString("UserSetFriendCategorySubmenu.AddList.Plural",
							new Object[] { Integer.valueOf(selection.getItems().length),
									indexName });
		} else {
			message = size == 1 ? LocalizedMessages
					.getString(
							"UserSetFriendCategorySubmenu.RemoveList.Single",
							new Object[] {
									selection.getElements()[0].getDisplayName(),
									indexName }) : LocalizedMessages
					.getString("UserSetFriendCategorySubmenu.RemoveList.Plural",
							new Object[] { Integer.valueOf(selection.getItems().length),
									indexName });
		}
		return message;
	}

	public boolean checkEnabled() {
		// Index 0 disables the entry; every other value, including -1 from initNew, enables it.
		return this.index == 0 ? false : true;
	}

	public boolean isAllInList() {
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			ConnectionTable keyRing = ElementFacade.getRootFolder()
					.getElement().getKeyRing();
			for (int i = 0; i < this.targets.length; i++) {
				ElementSelection entry = keyRing.getEntry(this.targets[i]
						.computeKey());
				// A target with no key-ring entry, or without the list's bit, makes the answer
				// false; with an empty target array the loop never runs and the answer is true.
				if (entry == null || !entry.isBitSet(this.index)) {
					return false;
				}
			}
			return true;
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	int index;

	AbstractItem2[] targets;

	private static final boolean assertionsDisabled = !FriendCategoryTab.class
			.desiredAssertionStatus();
}
