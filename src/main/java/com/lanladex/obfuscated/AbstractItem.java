/*
 * Base class for items that wrap a BaseElement (taken from ElementHolder via getElement) and
 * answer the UI's questions about it: names, paths and URLs, permissions, trash and share state,
 * tags, comments, thumbnails and transfers. Questions about the surroundings go up the tree
 * through getHandler, which looks up the containing ContextItem, and some methods climb step by
 * step or recurse until a condition holds. Changes are not applied here; each builds a transaction
 * or message around the element and submits it. Three mutable fields hold per-item state: the
 * transfer status, a cached subscription flag that STATS_UPDATE events reset, and a lazily created
 * stats listener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

import java.io.File;
import java.io.IOException;

public abstract class AbstractItem extends ElementHolder {
    /**
     * Volatile because transfer code may replace or read it from other threads; it stays null for
     * items built with the no-argument constructor until setTransferState first runs.
     */
    private volatile TransferStatus transferState;
	/**
	 * Tri-state cache for isSubscribed: -1 means not yet computed, 1 means subscribed and 0 means
	 * not. applyEvent resets it to -1 on each STATS_UPDATE so the next call looks it up again.
	 */
	private byte cachedWriteAccess = (byte) -1;
    /**
     * Created on first use by getStatsListener and then fed every STATS_UPDATE payload by
     * applyEvent.
     */
    private StatsListener statsListener;

	public AbstractItem(KeyKey key) {
		super(key);
        this.transferState = TransferStatus.forParent(this);
	}

    /**
     * Leaves transferState null, which is why hasActiveTransfer and hasPendingTransfer check for
     * null and why setTransferState creates it on demand.
     */
    public AbstractItem() {
    }

    @Override
    public BaseElement getElement() {
		return (BaseElement) super.getElement();
	}

    public FileName getElementName() throws ItemEmptyException {
        FileName result = getElement().getName();
        assert result != null: "name of " + getKey() + ", " + this.getUser() + " was null";
        return result;
    }

	public String getNameOrDefault() {
		try {
            return getElementName().getName();
		} catch (ItemEmptyException ex) {
			// An empty item shows "..." instead of failing; getDisplayName uses the same
			// placeholder.
			return "...";
		}
	}

	public boolean isSameElement(ContextItem otherItem) throws ItemEmptyException, InterruptedException {
		// Items of different users never count as the same element, even if their keys match.
		if (otherItem.getUser().equals(getUser())) {
			if (id().equals(otherItem.getKey())) {
				return true;
			}
			// When the keys differ the check moves one level up: it waits for the containing
			// folder to be ready and asks it, so the result is true if any ancestor up the handler
			// chain has the other item's key.
			ContextItem parent = getHandler();
			parent.waitUntilReady(0);
			return parent.isSameElement(otherItem);
		}
		return false;
	}

	/**
	 * Maps the requested delete type to the one that fits the item's state. For example,
	 * MOVE_TO_BIN on an item already trashed gives NONE, and DIRECT on a trashed item gives
	 * REMOVE_FROM_BIN. MOVE_TO_BIN on an untrashed item gives DIRECT when isInTrashFolder is
	 * false. REMOVE_FROM_BIN on an untrashed item gives NONE. Every other combination is returned
	 * unchanged. The checks run in order, so a trashed item never reaches the isInTrashFolder
	 * test.
	 */
	public EDeleteType resolveDeleteType(EDeleteType deleteType) throws ItemEmptyException {
		if (deleteType == EDeleteType.DIRECT && isTrashed())
			return EDeleteType.REMOVE_FROM_BIN;
		if (deleteType == EDeleteType.MOVE_TO_BIN && isTrashed())
			return EDeleteType.NONE;
		if (deleteType == EDeleteType.MOVE_TO_BIN && !isInTrashFolder()) 
			return EDeleteType.DIRECT;
		if (deleteType == EDeleteType.REMOVE_FROM_BIN && !isTrashed())
			return EDeleteType.NONE;
		return deleteType;
	}
	
	/**
	 * The answer comes entirely from the container's canWriteAccess flag; the item's own trashed
	 * state plays no part.
	 */
	public boolean isInTrashFolder() throws ItemEmptyException {
		return getContainer().canWriteAccess();
	}
	
    public Password getParentAccessKey() {
		return getHandler().getParentAccessKey();
	}

    public boolean isReadOnlyAccess() {
		return getElement().isRestricted();
	}

	/**
	 * A short status shown beside the item in the transfer list; null shows none. UserContainer
	 * overrides this.
	 */
	public String getStatusText() {
		return null;
	}

	public boolean isRestricted() {
		return getElement().isRestricted();
	}

	/**
	 * The key of the folder this item lies in, the one getHandler resolves.
	 */
	public ElementKey getParentKey() {
		return getElement().id();
	}

	public boolean isSynchronized() {
		return false;
	}

	/**
	 * Only folders can be backup folders; ShareableItem overrides this.
	 */
	public boolean isBackupFolder() {
		return false;
	}

	/**
	 * Only synchronized folders and backup jobs have a sync entry; ShareableItem and
	 * VersionFormatter override this.
	 */
	public SyncItem getSyncEntry() throws ItemEmptyException {
		throw new ItemEmptyException();
	}
		

	@Override
	public void applyEvent(Element2 element, EEventType event, Object data) {
        if (event == EEventType.STATS_UPDATE) {
            try {
                // getElement throws ItemEmptyException undeclared; this lets it be caught
                if (false) {
                    throw (ItemEmptyException) null;
                }
                cachedWriteAccess = -1;
                if (this.statsListener != null) this.statsListener.update(data);
                super.applyEvent(getElement(), event, data);
            } catch (ItemEmptyException ex) {
            }
		} else {
            super.applyEvent(element, event, data);
        }
    }

    public final EntryState getTransferState() {
		return transferState;
	}

    public final void setTransferState(ItemList2 itemList, Download download) {
        // On the first call the status is built from this item alone and the given itemList and
        // download are not used; only later calls hand them to the existing status. Listeners get
        // TRANSFER_STATE in both cases.
        if (this.transferState == null) {
            this.transferState = TransferStatus.forParent(this);
        } else {
            transferState.setTransfers(itemList, download);
        }
        getListeners().onEvent(this, EEventType.TRANSFER_STATE, null);
    }

    /**
     * The download argument is not used; the call only fires TRANSFER_STATE so listeners re-read
     * getTransferState.
     */
    public final void notifyTransferChanged(Download download) {
        getListeners().onEvent(this, EEventType.TRANSFER_STATE, null);
    }

	public final boolean hasActiveTransfer() {
		return transferState != null && transferState.hasActiveDownload();
	}

    public final boolean hasPendingTransfer() {
        return transferState != null && transferState.isReadOnly();
    }

    public LockState getParentDisplayInfo() throws ItemEmptyException {
		return getHandler().getParentDisplayInfo();
	}

    public String getUrl() throws ItemEmptyException {
        return getUrl(false);
	}

	/**
	 * The parent's access key goes into the URL only when the caller asks for it and the item is
	 * not public. Whether visibility is allowed comes from isVisibilityAllowed, which subclasses
	 * may override.
	 */
	public String getUrl(boolean includeAccessKey) throws ItemEmptyException {
		return InstallConfig.buildUrl("http", getPath(), 
									   includeAccessKey && !isPublic() ? getParentAccessKey() : null,
									   isVisibilityAllowed());
	}
	
    /**
     * Builds the same path as getLocationUrl would, but from getPath, and optionally passes it
     * through escapeUrlText.
     */
    public String getEncodedUrl(boolean includeAccessKey, boolean urlEncoded) throws ItemEmptyException {
        String result = InstallConfig.buildPath(getPath(),
                includeAccessKey && !isPublic() ? getParentAccessKey() : null,
                isVisibilityAllowed());
        if (urlEncoded) result = escapeUrlText(result);
        return result;
    }

    /**
     * Turns each "%20" back into a space and doubles every ampersand, so "a%20b&c" becomes "a
     * b&&c". The order matters: the replacements are independent here, but a reordering that
     * introduced "&" first would be doubled too.
     */
    private String escapeUrlText(String s) {
        return s.replace("%20", " ").replace("&", "&&");
	}

	public String getLocationUrl(boolean includeAccessKey) throws ItemEmptyException {
		return InstallConfig.buildPath(getLocation(),	 
									   includeAccessKey && !isPublic() ? getParentAccessKey() : null,
									   isVisibilityAllowed());
	}

	protected boolean isVisibilityAllowed() {
	    return isLinked();
	}

    /**
     * Public items get no key at all. Otherwise an explicit pwd takes precedence and the parent's
     * access key is the fallback.
     */
    public String getShareUrl(Password pwd) throws ItemEmptyException {
		return InstallConfig.buildPath(getLocation(), 
				 isPublic() ? null :
				 (pwd == null ? getParentAccessKey() : pwd), isVisibilityAllowed());
    }

    /**
     * Unlike getShareUrl, the key is passed even for public items: pwd if given, otherwise the
     * parent's access key.
     */
    public String getPathUrl(Password pwd) throws ItemEmptyException {
        return InstallConfig.buildPath(getPath(), 
				pwd == null ? getParentAccessKey() : pwd, isVisibilityAllowed());
    }

    public NamePath getPath() throws ItemEmptyException {
		// The element adds its path segments to the PathHolder, which then assembles the NamePath,
		// so the path is built by the element rather than by this item.
		PathHolder procedure = new PathHolder(this);
		getElement().addPathTo(procedure);
		return procedure.getPath();
	}

	public NamePath getLocation() throws ItemEmptyException {
		return getLocationPath(false);
	}

	public NamePath getLocationPath(boolean isPathElement) throws ItemEmptyException {
		try {
			// getElement throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			// Blocks until the item is ready, with 0 as the timeout argument; an interruption is
			// reported as ItemEmptyException like a missing element.
			waitUntilReady(0);
			return getElement().getPathWithFlag(isPathElement);
		} catch (ElementException ex) {
			throw new ItemEmptyException(ex);
		} catch (InterruptedException ex) {
			throw new ItemEmptyException(ex);
		}
	}

	public StatsData getFileTypeInfo() {
		return getElement().getCacheInfo();
	}

	public Extras getStorageInfo() throws ItemEmptyException {
		return getElement().getExtras();
	}

    public StatsListener getStatsListener() {
        // The result is discarded; the call is made so that an empty item fails here before a
        // listener is created for it.
        getElement();
        if (this.statsListener == null) this.statsListener = new StatsListener(this);
        return this.statsListener;
    }

    public boolean isPublic() throws ItemEmptyException {
		try {
			// getElement throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			return getElement().isPublic();
		} catch (ElementException ex) {
			throw new ItemEmptyException(ex);
		}
	}

    public boolean isParentShared() throws ItemEmptyException {
		ContextItem parent = this.getHandler();
		// A UserContainer parent ends the search with false. Any other parent answers through its
		// own isParentShared, so the question climbs until it reaches a user container.
		if (!(parent instanceof UserContainer)) {
            final boolean parentShared = parent.isParentShared();
            if (parentShared) return true;
        }
		return false;
	}
                
	public String getOwnerName() {
		// The container's name is preferred; when it is null the owner's item is looked up by
		// owner key and its name, or "...", is used.
		FileName result = getElement().getContainer();
		if (result != null) {
			return result.getName();
		}
        return ElementFacade.getInstance().getElementItem(getElement().getOwnerKey()).getNameOrDefault();
	}

    public boolean isShared() throws ItemEmptyException {
        return getHandler().isShared();
	}

	/**
	 * The nearest folder, this item or one above it, that is the top of a share
	 * (ShareableItem.isShareRoot), as AdminEmailNotifier walks up to it; null when the item lies in
	 * no share.
	 */
	public ContextItem getShareRoot() {
		// The search starts at this item if it is a folder itself, otherwise at its containing
		// folder.
		ContextItem folder = this instanceof ContextItem ? (ContextItem) this : getHandler();
		// The climb ends at the first folder that is not a ShareableItem, and a null handler ends
		// it too because instanceof is false for null.
		while (folder instanceof ShareableItem) {
			if (((ShareableItem) folder).isShareRoot()) {
				return folder;
			}
			folder = folder.getHandler();
		}
		return null;
	}

	public boolean hasShareRoot() {
		return getShareRoot() != null;
	}

	public String[] getTags() {
		// Each label contributes its value in the element's order; a null label array yields an
		// empty array, so callers never get null here.
		String[] tags = null;
		TimedName[] labels = getElement().getLabels();
		if (labels != null) {
			tags = new String[labels.length];
			for (int ii = 0; ii < labels.length; ii++) {
				tags[ii] = labels[ii].getValue();
			}
		}
		if (tags == null) {
			tags = new String[0];
		}
		return tags;
	}
	
	public String getTagsText() {
		return joinTags(" ");
	}
	
	public String joinTags(String glue) {
		String[] tags = getTags();
		// No tags gives null rather than an empty string. For tags {"a","b"} and glue " ", the
		// result is "a b".
		if (tags.length == 0) {
			return null; 
		}
		String result = tags[0];
		for (int i = 1; i < tags.length; i++) {
			result += glue + tags[i];
		}
		return result;
	}
	
	public AbstractTransaction updateTags(TimedName[] labels) {
		TimedName[] oldLabels = getElement().getLabels();
		// Only an actual change submits a CompositeRecord; null is returned when nothing changed.
		// A missing old label array and an empty new one count as equal, and labels must not be
		// null. Comparison is by position, so the same labels in a different order count as a
		// change.
		if (oldLabels == null || oldLabels.length != labels.length) {
			if (oldLabels == null && labels.length == 0) {
				return null;
			}
			return new CompositeRecord(getElement(), labels).submit();
		}
		for (int ii = 0; ii < labels.length; ii++) {
			if (!oldLabels[ii].equals(labels[ii])) {
				return new CompositeRecord(getElement(), labels).submit();
			}
		}
		return null;
	}
	
	public abstract byte getTypeCode() throws ItemEmptyException;

	public boolean isViewableType() throws ItemEmptyException {
		return FileTypes.isViewable(getTypeCode());
	}

    public Link2 getOwnerAccessInfo() {
        return getElement().getAccessInfoFor();
	}
	
    public boolean isLinked() {
        return getElement().isRestricted();
	}

    public boolean canRead() {
		return getElement().canRead();
	}

	/**
	 * Whether a link to the item leads anywhere: the user can read the item.
	 */
	public boolean isReachable() {
		return canRead();
	}

	public boolean canWrite() {
		return getElement().isWriteable();
	}

    public EWriteAccessScope getWriteAccessScope() throws ItemEmptyException {
        try {
            // getElement throws ElementException undeclared; this lets it be caught
            if (false) {
            	throw (ElementException) null;
            }
            // Read-only access or a trashed item limits the scope to READER whatever the element
            // itself grants; can and canSetThumbnail build on this.
            if (isReadOnlyAccess() || isTrashed()) {
                return EWriteAccessScope.READER;
            } else {
                return getElement().getWriteScope();
            }
        } catch (ElementException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    public ElementKey getUserKey() throws ItemEmptyException {
		return getUser();
	}

	public CommentItem2 getCommentAt(int index) throws ItemEmptyException {
		BaseElement bElement = getElement();
		if (bElement.getChildKeys() != null) {
			// Comment keys are the element's child keys. An index past the end, or a missing key
			// array, gives ItemEmptyException with a localized message; the index must not be
			// negative.
			if (bElement.getChildKeys().length > index) {
				ElementKey objectKey = bElement.getChildKeys()[index];
				return (CommentItem2) ElementFacade.getInstance().getNodeInContext(bElement, objectKey);
			}
		}
		throw new ItemEmptyException(LocalizedMessages.getString("MItem.NoComment", Integer.valueOf(index)));
	}

    public String getDescription() {
		return getElement().getDescription();
	}
	
	public boolean hasComments() {
		return false;
	}

    public abstract boolean isFolder() throws ItemEmptyException;

    public abstract boolean isFile() throws ItemEmptyException;

	public boolean isAvailableForDownload() throws ItemEmptyException {
		return true;
	}
	
	public boolean isAvailableForUpload() {
		return true;
	}
	
	public boolean canDownload() throws ItemEmptyException {
		return isAvailableForDownload();
	}
		
    public abstract Download createDownload(ViewController viewController, long priority) throws FeedbackException, AlreadyHereDownloadException;

    public void abortTransfers() {
        // Looks up the transfer list kept in the settings under this item's key and cancels only
        // entries that are downloads, giving ABORTED_BY_USER as the reason. Other entries are left
        // running.
        ItemList2 itemList = AppContext.getSettings().getTransfers(getKey());
        if (itemList != null) {
            for (Download item : itemList.toArray()) {
                if (item.isDownload()) {
                    item.cancel(EReasonNotRunning.ABORTED_BY_USER);
                }
            }
        }
    }

	public KeyedElementSource[] getOwners() throws ItemEmptyException {
		try {
			return getElement().getOwners();
		} catch (ElementException ex) {
			throw new ItemEmptyException(ex);
		}
	}

    @Override
    public ContextItem getHandler() {
        // The containing folder is found through the facade from two keys of the element, its
        // owner key and its id, and cast to ContextItem.
        ElementKey parentKey = getElement().getOwnerKey();
        ElementKey parentObjKey = getElement().id();
        return (ContextItem) ElementFacade.getInstance().getNodeByKeys(parentKey, parentObjKey);
    }

    public boolean isAccessible() throws ItemEmptyException {
        // An item counts as accessible when its element is shareable and it is not blocked;
        // ADMIN_MODE overrides the blocked check.
        if (getElement().isShareable() && (!isBlocked() || Constants.ADMIN_MODE)) {
			return true;
        }
        return false;
    }

	public boolean isOlderThan(long timeLimit) throws ItemEmptyException {
		// Only items created at or before timeLimit can qualify, and then only if they are
		// accessible. For example, with creation time 100, a limit of 150 returns isAccessible()
		// and a limit of 50 returns false.
		return timeLimit >= getLatestTimestamp() ? isAccessible() : false;
	}

	public long getLatestTimestamp() {
		long[] times = getTimestamps();
		// With the two-entry array from getTimestamps, length - 2 is index 0, so this returns the
		// creation time, not the deletion time.
		return times[times.length - 2];
    }

    private void notifyParentChanged(AbstractItem parent) {
        // Registers a pending ThumbnailRefreshListener on the parent's listeners, so this item can
        // refresh its thumbnail when the parent reports a change.
        parent.getListeners().addPending(new ThumbnailRefreshListener(this));
    }

    public byte[] getKeyData(byte index) throws ItemEmptyException {
        try {
            try {
                // The key element is read without loading it. When this element has none, the
                // request goes to the element named by its access info, recursively, until one has
                // the data.
                return getElement().getKeyElementWithoutLoad(index).getData();
            } catch (NullKeyElementException ex) {
                final Link2 accessInfo = getElement().getAccessInfo();
                if (accessInfo == null) {
                    // Without access info there is nowhere to fall back to, so the original
                    // NullKeyElementException is rethrown.
                    throw ex;
                }
                AbstractItem parent = ElementFacade.getInstance().fetchByRequest(accessInfo);
                parent.waitUntilReady(0);
                return parent.getKeyData(index);
            }
        } catch (ElementException ex) {
            throw new ItemEmptyException(ex);
        } catch (InterruptedException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    public ImageSource getThumbnail(byte index) throws ItemEmptyException {
        try {
            ImageSource source = null;
            try {
				// Same fallback chain as getKeyData, but it uses getKeyElement and reacts when the
				// parent fails.
				source = getElement().getKeyElement(index);
                return source;
            } catch (NullKeyElementException ex) {
                final Link2 accessInfo = getElement().getAccessInfo();
                if (accessInfo == null) {
                    throw new ItemEmptyException(ex);
                }
                AbstractItem parent = ElementFacade.getInstance().fetchByRequest(accessInfo);
                try {
                    return parent.getThumbnail(index);
                } catch (ItemEmptyException parentEx) {
                    // When the parent's element no longer exists, this item drops its stale
                    // reference. Otherwise it asks to be told when the parent changes. The
                    // parent's exception is rethrown in both cases.
                    if (parentEx.doesNotExist()) {
                        removeNonExistentThumbnail(parentEx);
                    } else {
                        notifyParentChanged(parent);
                    }
                    throw parentEx;
                }
            }
        } catch (ElementException ex) {
            if (ex.doesNotExist()) {
                removeNonExistentThumbnail(ex);
            }
            throw new ItemEmptyException(ex);
        }
    }

    private void removeNonExistentThumbnail(Exception ex) {
        try {
            // The cleanup runs only if the user may edit the element and the element is absent
            // from the transactional cache. If ItemEmptyException arises during the check, it is
            // only logged.
            if (can(EditElementTransaction.EDIT_ACCESS_TYPE) && this.isMissingFromCache()) {
                log.info("Removing non-existent thumbnail from " + this, ex);
                final EditElementTransaction tr = new EditElementTransaction(this.getElement());
                tr.ensureListener();
                tr.submit();
            }
        } catch (ItemEmptyException e) {
            log.warn("", e);
        }
    }

    public AbstractTransaction updateDescription(String newDescription) {
		// An empty string is treated as null, so clearing a description that is already unset
		// submits nothing.
		if (newDescription != null && newDescription.length() == 0) {
			newDescription = null;
		}
		if (!Utils.equals(getDescription(), newDescription)) {
            // A DescribedItemMessage is submitted only when the normalized value differs from the
            // current description; otherwise null is returned, just as updateTags does.
            return new DescribedItemMessage(getUser(), getKey(), newDescription).submit();
		}
		return null;
	}

    public long getRevision() throws ItemEmptyException {
        return getElement().getUpdatedAt();
	}

    public long getRevisionFor(long time) throws ItemEmptyException {
        return getElement().getUpdatedAt();
	}

    public long getCreationTime() {
        return getElement().getCreatedAt();
    }

    public EVisibility getVisibility() throws ItemEmptyException {
		final ContextItem parent = getHandler();
		// Visibility belongs to the containing folder; null is returned when there is none.
		return parent == null ? null : parent.getVisibility();
    }

    public void sendMessage(String message) {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            applyEvent(getElement(), EEventType.MESSAGE, message);
        } catch (ItemEmptyException ex) {
        }
    }

    public long getSize() {
        return 0L;
    }

    public Extras getDetails() {
        return getElement().getExtras();
    }

    public void addComment(String comment) throws FeedbackException, ItemEmptyException {
		try {
            // A null or empty comment is ignored without error. Otherwise an AddCommentTransaction
            // is scheduled on the session's sync service, not submitted directly.
            if (comment != null && comment.length() > 0) {
                AddCommentTransaction transaction = new AddCommentTransaction(getElement(), comment);
                AppContext.getSession().getSyncService().schedule(transaction);
            }
        } catch (NotLoggedInException ex) {
            throw new ItemEmptyException(ex);
		} catch (ElementException ex) {
            throw new ApplicationRuntimeException(ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new ApplicationRuntimeException(ex);
        }
    }

    public boolean isSubscribed() throws ItemEmptyException {

        // The first call after a reset checks the root folder for this item and stores 1 or 0;
        // later calls read the cached byte until a STATS_UPDATE clears it.
        if (cachedWriteAccess == -1) {
            cachedWriteAccess = (byte) ((ElementFacade.getRootFolder().getRootFolder().contains(this)) ? 1 : 0);
        }
        return cachedWriteAccess == 1;
	}

    public void subscribe() throws ItemEmptyException {
        // Subscribing and unsubscribing change the same root folder list that isSubscribed checks,
        // but neither resets cachedWriteAccess.
        ElementFacade.getRootFolder().getRootFolder().addItems(new AbstractItem[]{this});
	}

	public void unsubscribe() throws ItemEmptyException {
        ElementFacade.getRootFolder().getRootFolder().remove(getKey());
	}

	public final String getContentHash() throws ItemEmptyException {
        // Long.MAX_VALUE as the time asks the subclass for the hash as of the latest time.
        return getContentHashAt(Long.MAX_VALUE);
        }

    public abstract String getContentHashAt(long time) throws ItemEmptyException;

	public int getCommentCount() {
        ElementKey[] childKeys = getElement().getChildKeys();
		return childKeys == null ? 0 : childKeys.length;
	}

    public void setFiles(File content, File cache, File metaFile) throws ItemEmptyException, IOException {
        // All three files are read fully into memory before anything is submitted, so an
        // IOException on any of them leaves the element unchanged.
        byte[] contentData = IoUtils.readFileBytes(content);
        byte[] thumbData = IoUtils.readFileBytes(cache);
        byte[] metaData = IoUtils.readFileBytes(metaFile);
        byte[][] filesData = new byte[][]{contentData, thumbData, metaData};

        // Each key byte is paired by position with the data array at the same index: content,
        // cache, then meta file.
        byte[] keys = {(byte) 54, (byte) 53, (byte) 51};

        updateContent(filesData, keys);
    }
    

    public AbstractTransaction updateContent(byte[][] fileData, byte[] keys) throws ItemEmptyException {
        // Users who may edit the element change it directly with a Message119. Everyone else
        // submits a CommentAccessRequest carrying the same data and the ADMIN_MODE flag.
        if (can(EWriteAccessType.EDIT_ELEMENT)) {
            Message119 message = new Message119(this.getElement(), fileData, keys);
            return message.submit();
        } 
        return new CommentAccessRequest(this.getElement(), fileData, keys, Constants.ADMIN_MODE).submit();
    }

    public void updateOwner(Link2 accessInfo) throws ItemEmptyException {
        // Uses the same edit-right split as updateContent, but changes the access info, and it
        // does not return the submitted transaction.
        if (can(EWriteAccessType.EDIT_ELEMENT)) {
            new Message119(this.getElement(), accessInfo).submit();
        } else {
            new CommentAccessRequest(this.getElement(), accessInfo, Constants.ADMIN_MODE).submit();
        }
    }

	public boolean isDeletableKey() {
		return getKey().isDeletable();
	}

    public boolean isDeletableByKey() {
		return getKey().isDeletable();
	}

	public String getMimeType() {
		return null;
    }

    /**
	 * Returns the first available comment.
	 */
    public CommentItem2 getFirstComment() throws ItemEmptyException {
		return getCommentAt(0);
	}

    StatsData getFileInfo() {
		return getElement().getCacheInfo();
	}
	
    CachedFileInfo getCachedFileInfo() {
		return AppContext.getIdentity().getCacheManager().getInfo(getElement());
    }

	public String getAccessDescription(EWriteAccessType accessType) {
		return LocalizedMessages.getString("MItem.5"); //$NON-NLS-1$
	}
	
	public boolean isSupported() {
        return hasElement();
	}

    public boolean isPrivateType() {
		return getUser().isOfTypes(ElementTypeCodes.GROUP_B);
    }

    public ElementKey id() {
        return getElement().id();
	}

    public boolean canSetThumbnail() throws ItemEmptyException {
		// The checks run in order. A type without thumbnails is refused unless in ADMIN_MODE, and
		// an editor is always allowed. A non-public item whose scope cannot set an initial
		// thumbnail is refused. Admin mode then allows, and a missing key 53 on a fallback type
		// allows.
		if (!FileTypes.hasThumbnail(getTypeCode()) && !Constants.ADMIN_MODE) {
			return false;
		}
        if (can(EWriteAccessType.EDIT_ELEMENT)) {
			return true;
		}
		if (!isPublic() && !getWriteAccessScope().canSetInitialThumbnail()) {
			return false;
		}
		if (Constants.ADMIN_MODE) {
			return true;
		}
		ElementKey thumbKey = getElement().getKeySet().findKey((byte) 53);
		if (thumbKey == null && FileTypes.isThumbnailFallback(getTypeCode())) {
			return true;
		}
		try {
            // In every other case the thumbnail's current source is looked up, and the answer is
            // true only if the root folder's user is the one who set it.
            return ElementFacade.getRootFolder().getUser().equals(((ImageSource) getElement().getEntryStore().getByKeys(getUser(), thumbKey)).getUserKey());
		} catch (ElementException ex) {
			throw new ItemEmptyException(ex);
		}
	}


	public void setRevision(long revision, boolean wait) throws TransactionExecutionException, ItemEmptyException {
        // Nothing is submitted when the revision already matches. Otherwise wait chooses between
        // awaiting full completion of the SetFolderVersionMessage and awaiting only its execution.
        if (getRevision() != revision) {
            final SetFolderVersionMessage message = new SetFolderVersionMessage(getElement(), revision);
            message.submit();
			if (wait) {
                message.awaitCompletion();
			} else {
                message.awaitExecution();
			}
		}
	}

	public static BaseElement[] toElementDataArray(AbstractItem[] items) {
		// The result keeps the order of items; each entry must be non-null.
		BaseElement[] result = new BaseElement[items.length];
		for (int i = 0; i < result.length; i++) {
			AbstractItem item = items[i];
			result[i] = item.getElement();
		}
		return result;
	}

    public boolean isElementOwnedByMe() {
        return getElement().getOwnerKey().equals(ElementFacade.getRootFolder().getUser());
    }

    public AbstractElementItem getOwnerAccount() {
        return (AbstractElementItem) ElementFacade.getInstance().getNode(new KeyKey(getElement().getOwnerKey()));
    }

    public SizeInfo getSizeInfo() {
		return new SizeInfo(getSize());
	}

	/**
	 * The accounts an item is shared with (getOwners) are listed in full only to its owner.
	 */
	public boolean isShareInfoAvailable() {
		return isElementOwnedByMe();
	}

	public boolean isSharedWithMe() {
		return getHandler().isSharedWithMe();
	}
	
	public boolean isAccessibleBy(Password password) {
		return getHandler().isAccessibleBy(password);
	}

    public boolean isBlocked() throws ItemEmptyException {
        // An item is blocked when it belongs to a private group whose container is blocked, or
        // when its element is blocked and it is publicly visible; a blocked element that is
        // neither public nor shared with the user does not count.
        if (getUser().isPrivateGroup() && getContainer().isBlocked()) {
            return true;
        }
		if (getElement().isBlocked() && isPubliclyVisible()) {
			return true;
        }
        return false;
    }

	private boolean isPubliclyVisible() throws ItemEmptyException {
		return isPublic() || isSharedWithMe();
	}

	public boolean isInGroup(ElementKey key) {
		LockStateList info = getElement().getLockInfo();
        // Only the last non-container lock entry is compared, so membership in an earlier group in
        // the list is not reported.
        LockState contained = info == null ? null : info.lastNonContainer();
		if (contained != null && contained.getKey().equals(key)) {
			return true;
		}
		return false;
	}

	public LockState getGroupInfo() {
		// Items of a private group take their group from the container; others read it from their
		// own lock info.
		if (getUser().isPrivateGroup()) {
			return getContainer().getGroupInfo();
		} else {
			LockStateList info = getElement().getLockInfo();
            return info == null ? null : info.lastNonContainer();
		}
	}

	public LockState getGroupMetadata() {
		LockStateList info = getElement().getLockInfo();
        // Counterpart of getGroupInfo that reads the last container entry instead of the last
        // non-container one.
        return info == null ? null : info.lastContainer();
	}

	/**
	 * The item's own key, as AbstractItem2.getParentKey falls back to it; a folder is the parent
	 * of the items it lists as an ElementSource.
	 */
	public ElementKey getContainerKey() {
		return getKey();
	}

	public ElementKey getOwnerKey() {
		return getElement().getOwnerKey();
	}

	public boolean isSystemElement() {
		return false;
	}

	/**
	 * The short name, or "..." while the item is empty, as getNameOrDefault.
	 */
	public final String getDisplayName() {
		try {
			return getDisplayName(false);
		} catch (ItemEmptyException ex) {
			return "...";
		}
	}
	
    public String getDisplayName(boolean fullName) throws ItemEmptyException {
		// true gives the full name and false the base name; both throw ItemEmptyException on an
		// empty item, which the no-argument getDisplayName turns into "...".
		return fullName ? 
                getElementName().getName() : 
                getElementName().getBaseName(); 
	}

    public boolean isVisibleToUser() throws ItemEmptyException {
        return isPublic() || isSharedWithMe();
    }

    public boolean isAvailable() throws ItemEmptyException {
        return isAvailableForUpload() || isAvailableForDownload();
	}
		
    public boolean isDeletable() throws ItemEmptyException {
        try {
			// getElement throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			// A key that is not deletable rules deletion out before any rights are checked.
			if (!isDeletableKey()) {
				return false;
			}
            // A trashed item needs CLEAR_TRASH. Any other item needs WRITE and must not be
            // read-only.
            if (this.isTrashed()) {
				return getElement().getWriteScope().can(EWriteAccessType.CLEAR_TRASH);
            } else if (!isReadOnlyAccess() && getElement().getWriteScope().can(EWriteAccessType.WRITE)) {
                return true;
            }
            return false;
        } catch (ElementException ex) {
            throw new ItemEmptyException(ex);
		}
    }

    public boolean canMoveToTrash() throws ItemEmptyException {
        return isDeletable() && !isTrashed() && canRead();
	}

    public boolean canEdit() throws ItemEmptyException {
		try {
            // getElement throws ElementException undeclared; this lets it be caught
            if (false) {
            	throw (ElementException) null;
            }
            return getElement().getWriteScope().can(EWriteAccessType.EDIT_ELEMENT);
        } catch (ElementException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    public boolean can(EWriteAccessType accessType) throws ItemEmptyException {
		// Goes through getWriteAccessScope, so read-only or trashed items are limited to the
		// reader scope here too.
		return getWriteAccessScope().can(accessType);
    }

    public boolean isTrashed() {
		return getElement().isDeleted();
	}

	public long getDeletionTime() {
        // Long.MAX_VALUE stands for not deleted, so a range check treats a live item as lasting
        // indefinitely.
        return isTrashed() ? getElement().getDeletionTime() : Long.MAX_VALUE;
	}

	public long[] getTimestamps() {
		// Always two entries, creation first and deletion second; getLatestTimestamp depends on
		// this layout.
		return new long[] {getCreationTime(), getDeletionTime()};
	}
	
	/**
	 * Checks whether this object is in the cache.
	 * 
	 * @return false if the object is in the cache, true otherwise
	 */
	public boolean isMissingFromCache() {
		try {
			AppContext.getSession().getTransactionalCache().getExisting(getFullKey());
			return false;
		} catch (ElementIsNotInCacheElementException e) {
			return true;
		}
	}

	public boolean isVisibleTo(UserContainer container) throws ItemEmptyException {
		// A public item is visible to all. If the item's container is a GroupItem, that group
		// decides; otherwise the given container decides.
		if (isPublic()) {
			return true;
		}
		final AbstractElementItem user = getContainer();
		if (user instanceof GroupItem) {
			return ((GroupItem) user).containsItem(container);
		}
        return container.isVisibleTo(this);
    }

    /**
     * Checks the creation and deletion times of the item against the given date limits.
     * Returns false if the item does not exist.
     */
	public boolean isInRange(long... dateLimits) throws ItemEmptyException {
	    try {
            // getCreationTime throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
            	throw (ItemEmptyException) null;
            }
            return TimestampFilter.matchesAnyRange(getCreationTime(), getDeletionTime(), dateLimits);
	    } catch (ItemEmptyException e) {
	        // A nonexistent item is simply out of range. Any other ItemEmptyException is rethrown
	        // to the caller.
	        if (e.doesNotExist()) return false; else throw e;
	    }
	}

	public AttachmentList getAttachments() {
		return getElement().getAttachments();
	}
}
