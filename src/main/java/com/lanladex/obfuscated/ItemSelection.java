/*
 * Holds one or more items chosen for sharing, and the single folder that sharing acts on when one
 * can be found. The constructor resolves that target folder. For one item it is the item itself if
 * it is a folder, otherwise its handler, lifted to its share root. For several items it is their
 * common folder. When no usable folder exists, the selection is accepted only if every item's
 * parent is shared, and it then works item by item. Most queries and actions use targetFolder when
 * it is set and fall back to items otherwise. folderFlag marks whether the target counts as the
 * shared folder; it is set at construction and by commit. ItemEmptyException is usually rethrown
 * as FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.user.EShareType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ItemSelection {
	private AbstractItem[] items;
	private ContextItem targetFolder;
	private boolean folderFlag;
	private EShareType shareType;

	public ItemSelection(AbstractItem... entries) throws FeedbackException {
		initialize(entries);
	}

	private void initialize(AbstractItem... entries) throws FeedbackException {
		try {
			// An empty selection is rejected before items is assigned.
			if (entries.length == 0) {
				throw new FeedbackException();
			}

			this.items = entries;
			// Case 1: single entry
			if (entries.length == 1) {
				AbstractItem entry = entries[0];

				// A folder stands for itself; any other item stands for the folder that handles
				// it.
				ContextItem folder = (entry instanceof ContextItem) ? (ContextItem) entry : entry
						.getHandler();

				// When the folder cannot be emptied, targetFolder stays null, and the entry is
				// accepted only if its parent is shared.
				if (folder.canBeEmptied()) {
					targetFolder = folder;
					if (targetFolder.hasShareRoot()) {
						targetFolder = targetFolder.getShareRoot();
					}
				} else if (!entry.isParentShared()) {
					throw new FeedbackException();
				}
			} else // Case 2: multiple entries
			{
				ContextItem folder = findCommonFolder();
				// With no common folder, or one that cannot be emptied, the selection is kept
				// without a target only if every entry's parent is shared.
				if ((folder == null) || (!folder.canBeEmptied())) {
					for (AbstractItem dirEntry : items) {// If there is no other
														// feasible action -
														// throw Exception
						if (!dirEntry.isParentShared()) {
							throw new FeedbackException();
						}
					}
				} else {
					targetFolder = folder;
				}
			}

			// Fixed at construction until commit; getSharedFolder and hasSharedTarget rely on this
			// flag and do not recheck it.
			folderFlag = (targetFolder != null && targetFolder.isSharedRoot());
			// The share type is taken from all the items, whether or not a target was found.
			this.shareType = EShareType.create(this.items);
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	/**
	 * Folders are compared by identity. For example, two files in folder F give F, while files in
	 * F and G give null.
	 */
	private ContextItem findCommonFolder() {
		ContextItem folder = null;
		for (AbstractItem entry : items) {
			if (folder == null) {
				folder = resolveFolder(entry);
			} else {
				if (folder != resolveFolder(entry)) {
					// they don't point to the same
					return null;
				}
			}
		}
		return folder;
	}

	private ContextItem resolveFolder(AbstractItem entry) {
		// An item's share root is preferred over its handler.
		return (entry.hasShareRoot()) ? entry.getShareRoot() : entry.getHandler();
	}

	public ContextItem getFolder() {
		return targetFolder;
	}

	/**
	 * The folder the selection acts on, once it is loaded; a selection without one is empty.
	 */
	public ContextItem getItem() throws ItemEmptyException, InterruptedException {
		if (targetFolder == null) {
			throw new ItemEmptyException();
		}
		// May block in waitUntilReady and can throw InterruptedException.
		return targetFolder.waitUntilReady(0);
	}

	public String getDescription() throws FeedbackException {
		AbstractItem target;
		try {
			// getDescription throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Without a target, the first item supplies the description; a null description
			// becomes "".
			target = (targetFolder == null) ? items[0] : targetFolder;
			return target.getDescription() == null ? "" : target
					.getDescription();
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	public String getTag(String tagDefault) throws FeedbackException {
		AbstractItem target;
		try {
			// getTags throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			target = (targetFolder == null) ? items[0] : targetFolder;
			return ByteFormat.joinStrings(target.getTags(), tagDefault);
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	/**
	 * Returns true as soon as one account lacks access; for an empty collection it returns false.
	 */
	public boolean hasInaccessible(Collection accounts)
			throws ItemEmptyException {
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			if (!canAccess((UserContainer) it.next())) {
				return true;
			}
		}

		return false;
	}

	public void addItems(Collection accounts) throws FeedbackException, ItemEmptyException {
		try {
			// With no target, or a GroupItem target, nothing is granted. The assert message lists
			// the items through describeTargets.
			if ((targetFolder == null) || (targetFolder instanceof GroupItem)) { // Invalid
			// case...
				assert this.isEditable() : describeTargets();
				return;
			}

			// Each account without access is granted in turn, and each grant is awaited before the
			// next one starts. If one grant fails, the remaining accounts are not processed and
			// the failure is wrapped.
			for (UserContainer account : (Collection<UserContainer>) accounts) {
				if (!canAccess(account)) {
					ShareableItem folder = (ShareableItem) targetFolder;
					AbstractTransaction task = folder.openForFriend(account);
					task.awaitExecution();
				}
			}
		} catch (TransactionExecutionException e) {
			throw new FeedbackException(e);
		}
	}

	/**
	 * Builds text such as "target folder is not null, SomeClass true," with one
	 * class-and-visibility pair per item.
	 */
	private String describeTargets() throws ItemEmptyException {
		StringBuilder builder = new StringBuilder();
		builder.append("target folder is ");
		if (targetFolder != null) {
			builder.append("not ");
		}
		builder.append("null, ");
		for (AbstractItem entry : this.items) {
			builder.append(entry.getClass().getName());
			builder.append(' ');
			builder.append(entry.isVisibleToUser());
			builder.append(',');
		}
		return builder.toString();
	}

	public EShareType getShareType() {
		return shareType;
	}

	public String getDisplayName(boolean targetAsDefault) {
		try {
			// Order of precedence: the target when requested, then the single item's name, then
			// the target for several items, and otherwise a count text built from the share type.
			if (targetAsDefault && targetFolder != null)
				return targetFolder.getElementName().getShortName();

			if (items.length != 1) {
				if (targetFolder != null) {
					return targetFolder.getElementName().getShortName();
				} else {
					return (shareType.getCount(items.length));
				}
			} else {
				return items[0].getElementName().getShortName();
			}
		} catch (ItemEmptyException e) {
			// An empty item is named as AbstractItem.getNameOrDefault names it.
			return "...";
		}
	}

	public void publish() throws FeedbackException {
		try {
			// Requires a target that is a ShareableItem. A null publication task means there is
			// nothing to await.
			ShareableItem folder = (ShareableItem) targetFolder;
			AbstractTransaction task = folder.createPublicationRequest();
			if (task != null) {
				task.awaitExecution();
			}
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} catch (TransactionExecutionException e) {
			// A failed publication is reported with a localized message that names the target.
			throw new FeedbackException(LocalizedMessages
					.getString("Error.MFolder.Publish", this.getTargetName()),
					e);
		}
	}

	public String getText() throws FeedbackException, InterruptedException {
		return buildText(null);
	}

	/**
	 * Joins every item's share URL with CRLF, so two items give "u1\r\nu2". getText passes a null
	 * password.
	 */
	public String buildText(Password password) throws FeedbackException, InterruptedException {
		try {
			String text = null;
			for (AbstractItem entry : this.items) {
				if (text == null) {
					text = entry.getShareUrl(password);
				} else {
					text = text + "\r\n" + entry.getShareUrl(password);
				}
			}
			return text;
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	/**
	 * Whether the target folder may be made public; the cast fails for a target that is not a
	 * ShareableItem, as in publish.
	 */
	public PublicAccessHelper getInfo() {
		return new PublicAccessHelper((ShareableItem) targetFolder);
	}

	public void applySettings(Password password) throws FeedbackException {
		try {
			AbstractTransaction task = null;
			if (targetFolder == null) {
				throw new ApplicationRuntimeException(); // should not occur
			}
			// A group target gets an access task; any other target must be a ShareableItem and
			// gets a link action.
			if (targetFolder instanceof GroupItem) {
				GroupItem group = (GroupItem) targetFolder;
				task = group.createAccessTask(password, false);
			} else {
				ShareableItem folder = (ShareableItem) targetFolder;
				task = folder.createLinkAction(password);
			}

			if (task != null) {
				try {
					task.awaitExecution();
				} catch (TransactionSilentAbortException e) {
					// a silent abort is not treated as an error
				} catch (TransactionExecutionException e) {
					throw new FeedbackException(e);
				}
			}
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	public Password getLocalPath() throws ItemEmptyException {
		// Returns null when every item is public or there is no target.
		return (isPublic() || targetFolder == null) ? null : targetFolder
				.getParentAccessKey();
	}

	public Password getRemotePath() throws ItemEmptyException {
		return (isPublic() || targetFolder == null) ? null : targetFolder
				.getPathContext();
	}

	/**
	 * True only if every item is public.
	 */
	public boolean isPublic() throws ItemEmptyException {
		for (AbstractItem entry : this.items) {
			if (!entry.isPublic()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only if every item is shared with the current user.
	 */
	public boolean isReadOnlyAll() {
		for (AbstractItem entry : this.items) {
			if (!entry.isSharedWithMe()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * UserContainer entries are skipped; every other entry must be visible to the user.
	 */
	public boolean isEditable() throws ItemEmptyException {
		for (AbstractItem entry : this.items) {
			if (!(entry instanceof UserContainer)) {
				if (!entry.isVisibleToUser()) {
					return false;
				}
			}
		}
		return true;
	}

	public String getTargetName() {
		try {
			return targetFolder == null ? "" : targetFolder.getElementName()
					.getShortName();

		} catch (ItemEmptyException e) {
			// Falls back to the target's default name when its element name is not loaded.
			return targetFolder.getNameOrDefault();
		}
	}

	public String getSharedNames() throws ItemEmptyException {
		return joinNames(collectFolders());
	}

	/**
	 * For each non-public item, the set takes the item itself if it is a ShareableItem and its
	 * handler otherwise. The set merges duplicates, so two files in one folder yield one name.
	 */
	private Set collectFolders() throws ItemEmptyException {
		Set<ContextItem> sharedFolders = new HashSet<ContextItem>();
		for (AbstractItem entry : items) {
			if (!entry.isPublic()) {
				if (entry instanceof ShareableItem) {
					sharedFolders.add((ContextItem) entry);
				} else {
					sharedFolders.add(entry.getHandler());
				}
			}
		}
		return sharedFolders;
	}

	public String getPrivateNames() throws ItemEmptyException {
		return joinNames(collectPrivateFolders());
	}

	public int countPrivateFolders() throws ItemEmptyException {
		return collectPrivateFolders().size();
	}

	/**
	 * Collects the distinct share roots of the non-public items that have one.
	 */
	private Set collectPrivateFolders() throws ItemEmptyException {
		Set<ContextItem> privateFolders = new HashSet<ContextItem>();
		for (AbstractItem entry : items) {
			if (entry.hasShareRoot() && !entry.isPublic()) {
				privateFolders.add(entry.getShareRoot());
			}
		}
		return privateFolders;
	}

	private String joinNames(Set entries) {
		ArrayList<String> names = new ArrayList<String>(entries.size());
		for (Iterator it = entries.iterator(); it.hasNext();) {
			ContextItem entry = (ContextItem) it.next();
			names.add(entry.getNameOrDefault());
		}
		return TextUtil.join(names, true, true);
	}

	/**
	 * Without a target, the user must see every item; with one, only the target is checked.
	 */
	public boolean canAccess(UserContainer user) throws ItemEmptyException {
		if (targetFolder == null) {
			for (AbstractItem entry : this.items) {
				if (!entry.isVisibleTo(user)) {
					return false;
				}
			}
			return true;
		}
		return targetFolder.isVisibleTo(user);
	}

	public String getTitle() {
		try {
			if (targetFolder != null) {
				return targetFolder.getElementName().getShortName();
			} else {
				return items[0].getNameOrDefault();
			}
		} catch (ItemEmptyException e) {
			return "";
		}
	}

	@Override
	public String toString() {
		return getTitle();
	}

	public boolean isSharable() {
		try {
			// Sharable when the target already counts as shared, or when every item is editable.
			return (hasSharedTarget() || isEditable());
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * The user agreed to share the selection as a whole (ShareDialogModel.applySharing): from now
	 * on its target folder counts as the shared folder, so hasSharedTarget and getSharedFolder
	 * hold for the grants and the key that follow.
	 */
	public void commit() {
		// After commit, any selection that has a target reports that target as its shared folder.
		folderFlag = targetFolder != null;
	}

	public boolean hasSharedTarget() {
		return ((targetFolder != null) && folderFlag);
	}

	public boolean hasTarget() {
		return (targetFolder != null);
	}

	public ContextItem getSharedFolder() {
		return ((targetFolder != null) && folderFlag) ? targetFolder : null;
	}

	public boolean isShared() {
		try {
			return ((targetFolder != null) && targetFolder.isShared());
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	public boolean isFolderBacked() {
		// Only the first item is consulted for a share root.
		return ((targetFolder instanceof GroupItem) || items[0].hasShareRoot());
	}

	public boolean isMultiItem() {
		// False only when the single item is the target itself. A single file has its folder as
		// target, so it gives true.
		return (items.length == 1) && (items[0] == targetFolder) ? false : true;
	}

	public boolean isFolderShared() {
		return folderFlag;
	}

	public boolean hasFolder() {
		return targetFolder != null;
	}
}
