/*
 * Wraps a group element as a folder item whose children are exposed as child items built from the
 * group's links. Deletion at a root group recurses into each listed subfolder first, and deletion
 * events received as a listener remove the matching child record once per target key, tracked in a
 * lazily created set. Creation, insertion, copy, move, sharing, publishing and opening all throw
 * instead of acting. Status, scope and visibility come back as fixed values, except that the
 * context status depends on whether the group is a root.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.container.EContextStatus;
import com.lanladex.service.model.item.util.EDeleteType;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * Container of group items that refuses most item operations; only listing, child deletion and
 * deletion events are supported.
 */
public class MyFilesFolder extends ShareableItem implements MetaEventListener {
	/**
	 * Keys already deleted through onEvent; created lazily so each key is deleted once.
	 */
	private HashSet deletedKeys;
	
	/**
	 * Only the key is stored through the superclass; deletedKeys stays null until the first
	 * handled deletion event.
	 */
	public MyFilesFolder(KeyKey key) {
		super(key);
	}

	@Override
	public ChildGroup getElement() {
		// The cast requires the superclass element to be a ChildGroup; any other element type
		// fails here with ClassCastException.
		return (ChildGroup)super.getElement();
	}
	
	public boolean isRootGroup() {
		// This root check decides the branch taken in isEmptyFolder, deleteItemsWith and
		// getContextStatus.
		return getElement().isRoot();
	}
	
	@Override
	public List addLinks(List target) {
		// A null child array yields the target unchanged.
		ElementLink2[] elementRecord2s = getElement().getChildren();
		if (elementRecord2s != null) {
			// Each child request is built with the group's parent key rather than this item's own
			// key.
			ElementKey folderKey = getElement().getParentKey();
			for (ElementLink2 elementRecord2 : elementRecord2s) {
				// For three links, three ChildItems are appended after whatever target already
				// held, each owned by this folder.
				ChildItem child = new ChildItem(this, elementRecord2.createRequest(getUser(), folderKey));
				child.setOwner(this);
				target.add(child);
			}
			return target;
		} else {
			return target;
		}
	}

	@Override
	public ElementKey getContainerKey() {
		// The container key is this item's own key, not the group's parent key used for child
		// requests.
		return getKey();
	}

	public boolean isLocked() {
		return false;
	}
	

	public boolean canRename()
	{
		return false;
	}

	
	public boolean isEmptyFolder() {
		// Only a root counts its children; non-root groups always report empty.
		ChildGroup group = getElement();
		if (group.isRoot()) {
			// A root with a count of 0 reports empty, and a count of 2 reports not empty.
			return group.getChildCount(true) == 0;
		} else {
			return true;
		}
	}

	
	@Override
	public String getDisplayName(boolean fullName) {
		// A display name cannot be produced here, and the creation, insertion and opening methods
		// below refuse in the same way with NotPossibleException.
		throw new NotPossibleException();
	}

	
	@Override
	public MyFilesFolder createChildFolder(String name)  {
		throw new NotPossibleException();
	}

	
	@Override
	public Message121 createPublicationRequest() {
		throw new NotPossibleException();
	}

	
	@Override
	public AccessRightsElement openForFriend(AbstractElementItem parent) {
		throw new NotPossibleException();
	}

	@Override
	public AccessRightsElement openFolder(ElementKey key) {
		throw new NotPossibleException();
	}

	@Override
	public Message116 insertItem(InputSource2 template, DefaultConflictResolver resolver) {
		throw new NotPossibleException();
	}
	
	@Override
	public Message116 insertUrl(URL source, String name, DefaultConflictResolver resolver, TaskProgressListener listener) {
		throw new NotPossibleException();
	}

	
	@Override
	public void addPendingKey(ClearanceElement listener) {
		throw new NotPossibleException();
	}

	
	@Override
	public synchronized void beginCollecting() {
		throw new NotPossibleException();
	}

	
	@Override
	public void insertLink(String items, DefaultConflictResolver resolver) {
		throw new NotPossibleException();
	}

	/**
	 * Only direct deletion is expected; at a root each subfolder's children are deleted first,
	 * then the nodes themselves.
	 */
	@Override
	@SneakyThrows
	public AbstractTransaction deleteItemsWith(TaskProgressListener l, EDeleteType type, long undo, boolean autoCommit, List nodes) {
		assert (type == EDeleteType.DIRECT); 
		// A non-root group skips the loop and hands the given nodes straight to the superclass.
		if (isRootGroup()) {
			for (Iterator i = nodes.iterator(); i.hasNext();) {
				// Each node must load as a MyFilesFolder; any other item type fails with
				// ClassCastException.
				MyFilesFolder subFolder = (MyFilesFolder)(((AbstractItem2)i.next()).loadItem());
				// Each subfolder is waited for, with its children, before its children are deleted.
				subFolder.ensureReady(0);
				// The recursive call checks the subfolder's own isRootGroup, so recursion stops at
				// the first non-root level.
				subFolder.deleteItemsWith(l, type, undo, autoCommit, subFolder.getChildren(true));
			}
		} 
		// The original nodes are deleted only after every subfolder's children have been handled.
		return super.deleteItemsWith(l, type, undo, autoCommit, nodes);
	}
	
	@Override
	protected AbstractTransaction copyItems(DefaultConflictResolver resolver, TaskProgressListener listener, FileName[] baseNames, AbstractItem2... items) {
		throw new NotPossibleException();
	}


	@Override
	protected AbstractTransaction moveItems(DefaultConflictResolver resolver, FileName[] baseNames, AbstractItem2... item) {
		throw new NotPossibleException();
	}

	
	@Override
	public void handleFiles(String[] ids, DefaultConflictResolver resolver, TaskProgressListener listener) {
		assert (false);
	}
	
	@Override
	public boolean canBeShared() {
		return false;
	}

	
	@Override
	public boolean isAccessibleBy(Password element) {
		return false;
	}

	
	@Override
	public boolean canMoveToTrash() {
		return false;
	}

	
	/**
	 * Set changes are ignored; only onEvent reacts to deletions.
	 */
	public void onChanged(Set added, Set removed) {
	}

	
	public void onEvent(ElementHolder source, EEventType type, Object content) {
		// Only deletion events are handled; the deleted child is removed locally once per key, and
		// failures are ignored.
		if (content instanceof ElementDeletedException) {
			try {
				// findChildByKey throws TransactionExecutionException undeclared; this lets it be caught
				if (false) {
					throw (TransactionExecutionException) null;
				}
				// The lookup uses the key carried by the exception and yields null when this group
				// has no such child.
				ElementRecord2 e = getElement().findChildByKey(((ElementDeletedException)content).getKey());
				if (e != null) {
					if (deletedKeys == null) {
						deletedKeys = new HashSet();
					}
					// HashSet.add returns false for a repeated key, skipping a duplicate deletion.
					if (deletedKeys.add(e.getTargetKey())) {
						// One record is deleted directly with an empty key array, stamped with the
						// current server time.
						super.deleteKeys(new ElementKey[0], new ElementRecord2[] { e}, EDeleteType.DIRECT, ServerClock.currentServerMillis());						
					}
				}
			} catch (ItemEmptyException iee) {
			} catch (TransactionExecutionException tee) {
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Closing holds no resources here, so nothing is released.
	 */
	public void onClose() {
		
	}


	
	@Override
	public EContextStatus getContextStatus() {
		try {
			// isRootGroup throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// A root maps to POSTED_GROUP_ROOT and any other group to POSTED_GROUP_ITEMS; an empty
			// item yields null through the catch.
			return isRootGroup() ? EContextStatus.POSTED_GROUP_ROOT : EContextStatus.POSTED_GROUP_ITEMS;
		} catch (ItemEmptyException iee) {
			return null;
		}
	}

	
	@Override
	public String getAccessDescription(EWriteAccessType type) {
		// The same text is returned for every write access type.
		return "You cannot insert items here";
	}

	@Override
	public EScope getScope(EPerspective ctx) {
		// The scope is the same for every perspective and matches getDefaultScope.
		return EScope.MY_FILES_FOLDER;
	}
	
	@Override
	public EScope getDefaultScope() {
		return EScope.MY_FILES_FOLDER;
	}

	
	public boolean isSearchable() {
		return false;
	}

	
	@Override
	public boolean isAvailableForUpload() {
		return false;
	}

	
	@Override
	public EVisibility getVisibility() {
		return EVisibility.PRIVATE;
	}

	
	@Override
	public AbstractTransaction flushPending(boolean isSorted) {
		// Flushing throws ApplicationRuntimeException, unlike the NotPossibleException used by the
		// other refused operations.
		throw new ApplicationRuntimeException();
	}

	
	@Override
	public AbstractTransaction publish() {
		throw new NotPossibleException();
	}

	
	@Override
	public AbstractTransaction makePrivate() {
		throw new NotPossibleException();
	}

	
	@Override
	public AbstractTransaction dropItemsWith(DefaultConflictResolver resolver, EDropType dropKind, TaskProgressListener listener, FileName[] names, AbstractItem2[] items) {
		throw new NotPossibleException();
	}
}
