/*
 * Wraps a folder element (FolderNode) as a browser item. It answers questions about the folder's
 * visibility, sharing, backup and sync state, and it submits the transactions that publish it,
 * make it private, re-key it, or move or link elements into it. Most answers read the element's
 * context (its public-folder flag and password key) first, then fall back to ContextItem or to the
 * handler. Access changes are batched: call beginCollecting, then addPendingKey any number of
 * times, then flushPending, which submits one ManageAccessRightsTransaction and clears the list.
 * Entries are the element's links resolved to FolderEntry nodes, and the backup and sync checks
 * use them; reading them also drops links whose entry was deleted.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Item for an FolderNode; the constructor only accepts keys whose element is of
 * ElementTypeCodes.GROUP_A, and checks this by assertion only.
 */
public class ShareableItem extends ContextItem {

    /**
     * Keys gathered between beginCollecting and flushPending. It is null outside that window, so
     * addPendingKey outside it throws NullPointerException.
     */
    private ArrayList pendingKeys;

    public ShareableItem(KeyKey key) {
        super(key);
        assert key.elem.isOfTypes(ElementTypeCodes.GROUP_A);
    }

    @Override
    public FolderNode getElement() {
        return (FolderNode) super.getElement();
    }

    @Override
    public byte getTypeCode() {
        return 10;
    }

    @Override
    public boolean isPublic() {
        try {
            // getElement throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            return getElement().isPublic();
        } catch (ElementException e) {
            // If the element cannot be reached, the folder is reported as not public instead of
            // the exception being passed on.
            return false;
        }
    }

    @Override
    public boolean canBeEmptied() throws ItemEmptyException {
        // Only a folder that is not trashed and whose key is of GROUP_H type qualifies. For a
        // user-owned folder the current user must own the element; for any other owner, the owner
        // account decides.
        if (!isTrashed() && getKey().isOfTypes(ElementTypeCodes.GROUP_H)) {
            if (getOwnerKey().isUserType()) {
                return isElementOwnedByMe();
            } else {
                return getOwnerAccount().canBeEmptied();
            }
        } else {
            return false;
        }
    }

    public boolean isAccessible() {
        // False only when all three checks fail: the folder is not a public root, its context has
        // no non-null password key, and the context does not report one.
        if (!canBePublic() && !hasLinkKey() && !hasPassword()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean canBePublic() {
        return getElement().isPublicRoot();
    }

    public boolean hasLinkKey() {
        // Any non-null password key in the folder's own context counts as a link key.
        if (getElement().getContext().getPasswordKey() != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasPassword() {
        return getElement().getContext().hasPasswordKey();
    }

    @Override
    public boolean isVisibleToUser() throws ItemEmptyException {

        // items in the trash are not visible
        if (isTrashed()) {
            return false;
        }

        // public items and items with inherited access are always visible
        if (isPublic() || isSharedWithMe()) {
            return true;
        }

        // Neither trashed nor public nor shared with the user, so ContextItem's rules decide.
        return super.isVisibleToUser();
    }

    @Override
    protected ElementKey getFallbackKey() {
        // A folder with its own link key is its own fallback. Without one, the handler supplies
        // the key.
        if (hasLinkKey()) {
            return getKey();
        } else {
            return getHandler().getFallbackKey();
        }
    }

    /**
     * A folder shared with others (its own link, which sharing it gives it, as isSharedWithMe
     * reads it) is a share root as a public one is, and so is a folder under none (getShareRoot):
     * the share dialog offers its friends and its access page on it, and sharing gives it its link.
     */
    @Override
    public boolean isSharedRoot() throws ItemEmptyException {
        // Short-circuits: a public folder is a root without hasShareRoot or ContextItem being
        // consulted.
        return getElement().getContext().isPublicFolder() || !hasShareRoot() || super.isSharedRoot();
    }

    @Override
    public boolean isSharedWithMe() {
        // True when the context marks the folder public; otherwise ContextItem's answer is used.
        if (!getElement().getContext().isPublicFolder() && !super.isSharedWithMe()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isAccessibleBy(Password capability) {
        // A null capability never grants access. Otherwise it must equal this folder's own
        // password key or be accepted by ContextItem.
        if (capability == null) {
            return false;
        } else if (capability.equals(getElement().getContext().getPasswordKey())
            || super.isAccessibleBy(capability)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canBeShared() {
        try {
            // Sharing needs manage-access rights on the element; an unreachable element counts as
            // no.
            return getElement().canManageAccess();
        } catch (ElementException e) {
            return false;
        }
    }

    /**
     * A folder shows one list, its children, asked for as UserContainer and GroupItem ask for
     * theirs.
     */
    public ItemList3[] getItems(boolean loadAll) {
        // loadAll is passed unchanged to getChildren, and the array always holds exactly one list.
        return new ItemList3[] { new ItemList3(getChildren(loadAll)) };
    }

    @Override
    public EContextStatus getContextStatus() {
        // Order matters: a backup folder wins over any write access. ADD_FILES access only yields
        // a status for items that support children. Outside the user's own files, only an owner
        // GroupItem the user is not a member of is reported. Null means no special status, and an
        // ItemEmptyException also gives null.
        try {
            if (isBackupFolder()) {
                return EContextStatus.BACKUP_FOLDER;
            }
            EWriteAccessScope scope = getWriteAccessScope();
            if (scope.can(EWriteAccessType.ADD_FILES)) {
                if (supportsChildren()) {
                    // Only the OWNER scope counts as the user's own folder. Any other scope that
                    // allows ADD_FILES is a group folder with write access.
                    if (scope == EWriteAccessScope.OWNER) {
                        return EContextStatus.OWN_FOLDER;
                    } else {
                        return EContextStatus.GROUP_FOLDER_WITH_WRITE_ACCESS;
                    }
                }
            }
            if (getDefaultScope() != EScope.MY_FILES_FOLDER) {
                if (getOwnerAccount() instanceof GroupItem) {
                    if (((GroupItem) getOwnerAccount()).isMember()) {
                        return null;
                    } else {
                        return EContextStatus.UNKNOWN_GROUP_FOLDER;
                    }
                }
            }
            return null;
        } catch (ItemEmptyException e) {
            return null;
        }
    }

    /**
     * The keys granted on this folder itself (its share keys) and every key that can read it (its
     * owner's, WORLD when public, the shared and member keys: BaseElement.collectDependentKeys); the
     * access dialog tells direct from inherited access by them.
     */
    public void collectAccessKeys(Set own, Set readers) {
        getElement().collectShareKeys(own);
        getElement().collectDependentKeys(readers);
    }

    /**
     * collectAccessKeys under its first name: the second set takes the keys that can read the
     * folder, the first its share keys.
     */
    public void setPermissions(Set set, Set set2) throws ItemEmptyException {
        // The readers are collected first.
        try {
            // getOwnerKey, which collectDependentKeys reads, throws ElementException undeclared;
            // this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            getElement().collectDependentKeys(set2);
            getElement().collectShareKeys(set);
        } catch (ElementException e) {
            // An unreachable element reaches callers as the checked ItemEmptyException.
            throw new ItemEmptyException(e);
        }
    }

    @Override
    protected AbstractTransaction receiveLinks(DefaultConflictResolver executor,
        TaskProgressListener progressListener, ElementRecord2[] elements)
        throws FeedbackException, ItemEmptyException {
        try {
            // EDIT_ELEMENT is tested before ADD_LINKS, so a scope granting both submits
            // MoveItemsTransaction rather than AddLinksTransaction. Having neither gives a
            // localized user-facing error.
            EWriteAccessScope scope = getWriteAccessScope();
            if (scope.can(EWriteAccessType.EDIT_ELEMENT)) {
                return new MoveItemsTransaction(executor,
                    getElement(), elements).submit();
            } else if (scope.can(EWriteAccessType.ADD_LINKS)) {
                return new AddLinksTransaction(executor, getElement(),
                    elements).submit();
            } else {
                throw new FeedbackException(
                    LocalizedMessages.getString("Error.MFolder.NoWriteAccess"));
            }
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    public Message121 createPublicationRequest() throws ItemEmptyException {
        try {
            // getKey throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            // An already public folder yields null and nothing is submitted.
            if (getElement().isPublic()) {
                return null;
            }
            // canBeShared is checked only when assertions are enabled, so callers must make sure
            // of manage-access rights beforehand.
            assert canBeShared();
            // The request is built from the owner account's element and this folder's key, and it
            // is submitted before being returned.
            Message121 message = new Message121(getOwnerAccount().getElement(), getKey());
            message.submit();
            return message;
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }

    }

    /**
     * Withdraws the publication of a public root: ElementAccessRightsTransaction clears its public
     * flag, drops it from the owner's public elements and re-keys it.
     */
    public AbstractTransaction makePrivate() {
        assert getElement().isPublicRoot() && canBeShared();
        ElementAccessRightsTransaction transaction = new ElementAccessRightsTransaction(
            getElement().getOwnerKey(),
            getElement());
        try {
            // enqueue can block. On interrupt, the thread's interrupt flag is restored before the
            // exception is rethrown unchecked, so code further up can still see it.
            transaction.enqueue();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new ApplicationRuntimeException(ex);
        }
        return transaction;
    }

    @Override
    public EVisibility getVisibility() {

        // Three tiers: a public folder is PUBLIC; a shared folder gets a SHARED variant; otherwise
        // the element's shared keys choose between PRIVATE and the *_SUBS values.
        if (isPublic()) {
            return EVisibility.PUBLIC;
        } else if (isShared()) {
            // A password key counts here whether it is the folder's own or inherited through
            // getParentAccessKey.
            boolean linkProtected = getParentAccessKey() != null;
            boolean isPublicSubs = false;
            Collection keys = getElement().getSharedKeys();
            if (keys != null) {
                // The keys are iterated under the collection's own monitor, so writers that
                // synchronize on it cannot change the collection mid-loop.
                synchronized (keys) {
                    for (Iterator iter = keys.iterator(); iter.hasNext();) {
                        KeyKey key = (KeyKey) iter.next();
                        if (key.equals(KeyKey.WORLD)) {
                            isPublicSubs = true;
                            break;
                        }
                    }
                }
            }
            if (isPublicSubs) {
                if (linkProtected) {
                    return EVisibility.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS;
                } else {
                    return EVisibility.SHARED_WITH_PUBLIC_SUBS;
                }
            } else {
                if (linkProtected) {
                    return EVisibility.SHARED_BY_PASSWORD;
                } else {
                    return EVisibility.SHARED;
                }
            }
        } else {
            Collection keys = getElement().getSharedKeys();
            if (keys == null) {
                return EVisibility.PRIVATE;
            } else {
                boolean isPublicSubs = false;
                boolean isShared = false;
                synchronized (keys) {
                    // The loop stops once both a WORLD key and some other key have been seen.
                    // Example: keys [WORLD, k] set isPublicSubs, then isShared, and break, giving
                    // SHARED_AND_PUBLIC_SUBS. Keys [k1, k2] give SHARED_SUBS, and [WORLD] alone
                    // gives PUBLIC_SUBS.
                    for (Iterator iter = keys.iterator(); iter.hasNext();) {
                        KeyKey key = (KeyKey) iter.next();
                        if (key.equals(KeyKey.WORLD)) {
                            isPublicSubs = true;
                            if (isShared) {
                                break;
                            }
                        } else {
                            isShared = true;
                            if (isPublicSubs) {
                                break;
                            }
                        }
                    }
                }
                // A non-null collection is expected to hold at least one key. With assertions off,
                // an empty one falls through to SHARED_SUBS.
                assert isPublicSubs || isShared;
                if (isPublicSubs) {
                    if (isShared) {
                        return EVisibility.SHARED_AND_PUBLIC_SUBS;
                    } else {
                        return EVisibility.PUBLIC_SUBS;
                    }
                } else {
                    return EVisibility.SHARED_SUBS;
                }
            }
        }
    }

    @Override
    public boolean isShared() {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Any ItemEmptyException while reaching the element means not shared.
            return getElement().isShared();
        } catch (ItemEmptyException e) {
            return false;
        }
    }

    /**
     * The top folder of a share: shared itself while the folder above it is not.
     */
    public boolean isShareRoot() {
        return isShared() && !getElement().getView().isShared();
    }

    public AbstractTransaction publish() throws ItemEmptyException {
        // Same as createPublicationRequest, so the result is null when the folder is already
        // public.
        return createPublicationRequest();
    }

    public AccessRightsElement openForFriend(AbstractElementItem friend)
        throws FeedbackException, ItemEmptyException {
        // The friend must have an entry in the root folder's key ring. That entry's primary path
        // key becomes the new parent passed to openFolder. Without an entry, a localized error
        // naming the friend is thrown.
        ElementSelection selection = ElementFacade.getRootFolder().getElement()
            .getKeyRing().getEntry(friend.getKey());
        if (selection == null) {
            throw new FeedbackException(LocalizedMessages.getString(
                "Error.MFolder.NoFriend", friend));
        }
        return openFolder(selection.getPrimaryPath().getKey());
    }

    public AccessRightsElement openFolder(ElementKey newParent)
        throws ItemEmptyException {
        try {
            // The transaction pairs this folder's element with newParent. It is returned after
            // submission so callers can follow it.
            AccessRightsElement transaction = new AccessRightsElement(
                getElement(), newParent);
            transaction.submit();
            return transaction;
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    private ManageAccessRightsTransaction createBatch(ArrayList pending,
        boolean flushEmptySet) throws ItemEmptyException {
        // Returns null without submitting when nothing is pending and no flush of an empty set is
        // asked for. Otherwise one transaction carries the whole pending list together with the
        // flag.
        if (pending.isEmpty() && !flushEmptySet) {
            return null;
        } else {
            try {
                // getElement throws NotLoggedInException undeclared; this lets it be caught
                if (false) {
                    throw (NotLoggedInException) null;
                }
                ManageAccessRightsTransaction t = new ManageAccessRightsTransaction(
                    getElement(), pending, flushEmptySet);
                t.submit();
                return t;
            } catch (NotLoggedInException e) {
                throw new ItemEmptyException(e);
            }
        }
    }

    public synchronized void beginCollecting() {
        // A second beginCollecting before flushPending is caught only under assertions; without
        // them, the earlier pending keys are discarded.
        assert pendingKeys == null;
        pendingKeys = new ArrayList();
    }

    public void addPendingKey(ClearanceElement pendingKey) {
        // Only the key of the clearance element is kept, not the element itself.
        pendingKeys.add(pendingKey.getKey());
    }

    /**
     * @param alwaysCreate creates a change request even if no keys are pending,
     *        provided that the folder has a link key
     */
    public AbstractTransaction flushPending(boolean alwaysCreate)
        throws ItemEmptyException {
        try {
            // alwaysCreate takes effect only when the folder has a link key. Example: alwaysCreate
            // true, no link key and an empty list returns null.
            return createBatch(pendingKeys, alwaysCreate && hasLinkKey());
        } finally {
            // The list is cleared even when the batch fails, so the next beginCollecting passes
            // its assertion.
            pendingKeys = null;
        }
    }

    @Override
    public EScope getScope(EPerspective perspective) {
        // Four perspectives map to MY_FILES_FOLDER. A perspective not listed here throws.
        switch (perspective) {
            case MY_FILES:
            case BACKUPS:
            case SYNC:
            case CLOUDBOX:
                return EScope.MY_FILES_FOLDER;
            case FRIENDS:
                return EScope.FRIENDS_FOLDER;
            case GROUPS:
                return EScope.GROUPS_FOLDER;
        }
        throw new ApplicationRuntimeException();
    }

    @Override
    public EScope getDefaultScope() {
        // The user's own elements belong to MY_FILES_FOLDER. A group owner gives GROUPS_FOLDER
        // only if the user is a member. Every other owner, including a virtual UserContainer, ends
        // in FRIENDS_FOLDER.
        if (isElementOwnedByMe()) {
            return EScope.MY_FILES_FOLDER;
        } else {
            AbstractElementItem handler = getOwnerAccount();
            if (handler instanceof UserContainer && handler.isVirtual()) {
                return EScope.FRIENDS_FOLDER;
            } else if (handler instanceof GroupItem
                && ((GroupItem) handler).isMember()) {
                return EScope.GROUPS_FOLDER;
            } else {
                return EScope.FRIENDS_FOLDER;
            }
        }
    }

    public void updatePublicStatus() throws FeedbackException {
        // Only a public root is resubmitted for access rights; any other folder gets a localized
        // administrative error.
        if (getElement().isPublicRoot()) {
            new ElementAccessRightsTransaction(
                getOwnerKey(), getElement()).submit();
        } else {
            throw new FeedbackException(LocalizedMessages
                .getString("Admin.MFolder.PublicStatus"));
        }
    }

    @Override
    public String getAccessDescription(EWriteAccessType type) {
        // The same localized text is returned for every access type.
        return LocalizedMessages.getString("MFolder.4");
    }

    @Override
    public Password getParentAccessKey() {
        // The folder's own password key takes precedence; the inherited key from ContextItem is
        // used only when there is none.
        Password key = getElement().getContext().getPasswordKey();
        if (key == null) {
            return super.getParentAccessKey();
        }
        return key;
    }

    @Override
    public boolean isBackupFolder() {
        // True if ContextItem or a backup entry says so; otherwise the handler's answer is used.
        if (super.isBackupFolder() || hasBackupEntry()) {
            return true;
        }
        return getHandler().isBackupFolder();
    }

    @Override
    public boolean isSynchronized() {
        // Without synchronized entries of its own, the folder takes the handler's answer.
        if (hasSynchronizedEntries()) {
            return true;
        }
        return getHandler().isSynchronized();
    }

    public boolean hasSynchronizedEntries() {
        // Only the first entry is inspected. For a group owner, any entry means synchronized. For
        // other owners, the first entry must not be a backup folder, which is exactly the case
        // hasBackupEntry reports. Calling getEntries can submit transfers for deleted entries.
        List entries = getEntries();
        if (entries.size() > 0
            && (getOwnerKey().isGroupType() || !((FolderEntry) entries.get(0))
                .isBackupFolder())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasBackupEntry() {
        // Group-owned folders never report a backup entry, so their backup status comes only from
        // isBackupFolder's other sources.
        if (getOwnerKey().isGroupType()) {
            return false;
        }
        List entries = getEntries();
        if (entries.size() > 0
            && ((FolderEntry) entries.get(0)).isBackupFolder()) {
            return true;
        }
        return false;
    }

    public SetAccessRights createLinkAction(Password key)
        throws ItemEmptyException {
        assert key != null;
        // Returns null and submits nothing when the key already equals the effective parent access
        // key and the owner account supports the fallback key.
        if (key.equals(getParentAccessKey()) && getOwnerAccount().supportsKey(getFallbackKey())) {
            return null;
        } else {
            try {
                SetAccessRights action = new SetAccessRights(getElement(), key);
                action.submit();
                return action;
            } catch (NotLoggedInException e) {
                throw new ItemEmptyException(e);
            }
        }
    }

    public BackupFolderAction createUpload(File file, byte type)
        throws NotLoggedInModelException, TransactionExecutionException {
        // Blocks until the upload has executed, then marks the node under the created key as
        // created locally. A failed execution propagates as TransactionExecutionException.
        try {
            BackupFolderAction upload = new BackupFolderAction(getFullKey(),
                file, type);
            upload.submit();
            upload.awaitExecution();
            ((FolderEntry) ElementFacade.getInstance().getNode(upload.getCreatedKey())).setCreatedLocally(true);
            return upload;
        } catch (NotLoggedInException e) {
            throw new NotLoggedInModelException(e);
        }
    }

    public AbstractTransaction addFromElement(FolderEntry entry)
        throws FeedbackException {
        try {
            // getElement throws NotLoggedInException and ItemEmptyException undeclared; this lets them be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            if (false) {
                throw (ItemEmptyException) null;
            }
            // The entry's full key is read before its element is deleted. The deletion is awaited
            // before the KeyTransferMessage is submitted, and every failure becomes a
            // FeedbackException.
            KeyKey entryKey = entry.getFullKey();
            DeleteElementTransaction deleteElement = new DeleteElementTransaction(
                entry.getElement());
            deleteElement.submit();
            deleteElement.awaitExecution();
            KeyTransferMessage transfer = new KeyTransferMessage(getElement(),
                entryKey);
            return transfer.submit();
        } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
        } catch (TransactionExecutionException e) {
            throw new FeedbackException(e);
        } catch (NotLoggedInException e) {
            throw new FeedbackException(e);
        }
    }

    public FolderEntry findMatchingElement() {
        ElementKey sessionUser = ElementFacade.getAccountSettings().getKey();
        KeyKey[] linkKeys = ClientSession2.getClientSession().getContactService().getLinkKeys();
        KeyKey[] folderLinkKeys = getElement().getLinks();
        List sessions = ElementFacade.getRootFolder().getSpecialList();
        // Returns the node for the first contact-service link key that meets three conditions: it
        // belongs to the session user, it is among this folder's links, and its element is in the
        // root folder's special list. Returns null if none matches.
        for (int i = 0, length = linkKeys.length; i < length; i++) {
            KeyKey link = linkKeys[i];
            if (sessionUser.equals(link.user)
                && ArrayUtils.contains(folderLinkKeys, link)
                && sessions.contains(link.elem)) {
                return (FolderEntry) ElementFacade.getInstance().getNode(link);
            }
        }
        return null;
    }

    public List getEntries() {
        KeyKey[] keys = getElement().getLinks();
        if (keys == null) {
            // A null link array gives an immutable empty list.
            return Collections.emptyList();
        } else {
            List entries = new ArrayList(keys.length);
            for (int i = 0, length = keys.length; i < length; i++) {
                KeyKey link = keys[i];

                FolderEntry entry = (FolderEntry) ElementFacade.getInstance()
                    .getNode(link);
                entries.add(entry);

                try {
                    // getElement throws ItemEmptyException undeclared; this lets it be caught
                    if (false) {
                        throw (ItemEmptyException) null;
                    }
                    // getElement is called only to detect deleted entries. A deleted entry is
                    // removed from the result and a KeyTransferMessage is submitted for its link,
                    // so reading the entries can change the folder. Entries failing for any other
                    // reason stay in the list.
                    entry.getElement();
                } catch (ItemEmptyException e) {
                    if (e.isDeleted()) {
                        entries.remove(entry);
                        new KeyTransferMessage(getElement(), link).submit();
                    }
                }
            }
            return entries;
        }
    }

    public SyncItem getBackupEntry() throws ItemEmptyException {
        List entries = getEntries();
        // This is the same first-entry test as hasBackupEntry but without the group check. The
        // thrown ItemEmptyException tells getSyncEntry there is no backup entry.
        if (entries.size() > 0
            && ((FolderEntry) entries.get(0)).isBackupFolder()) {
            return (SyncItem) entries.get(0);
        } else {
            throw new ItemEmptyException();
        }
    }

    @Override
    public SyncItem getSyncEntry() throws ItemEmptyException {
        try {
            return getBackupEntry();
        } catch (ItemEmptyException e) {
            // Without a backup entry, ContextItem's sync entry is used.
            return super.getSyncEntry();
        }
    }

    @Override
    public boolean isDeletable() throws ItemEmptyException {
        try {
            // getElement throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            // Checks run in order. The key must be deletable. A trashed folder needs CLEAR_TRASH.
            // A folder reported as a backup folder without a backup entry of its own cannot be
            // deleted. Otherwise WRITE access decides.
            if (!isDeletableKey()) {
                return false;
            }
            if (isTrashed()) {
                return getElement().getWriteAccessScope().can(EWriteAccessType.CLEAR_TRASH);
            }
            if (isBackupFolder() && !hasBackupEntry()) {
                return false;
            }
            return getElement().getWriteAccessScope().can(EWriteAccessType.WRITE);
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    /**
     * For folders with a backup entry, editing the element and deleting
     * comments are checked against the element's own write access scope.
     */
    @Override
    public boolean can(EWriteAccessType type) throws ItemEmptyException {
        if (!hasBackupEntry()
            || type != EWriteAccessType.EDIT_ELEMENT
            && type != EWriteAccessType.DELETE_ANY_COMMENTS) {
            // Any other access type, or a folder without a backup entry, is left to ContextItem.
            return super.can(type);
        }
        else {
            try {
                // getElement throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                return getElement().getWriteAccessScope().can(type);
            }
            catch (ElementException e) {
                throw new ItemEmptyException(e);
            }
        }
    }

    /**
     * Selects this item in the given view and scrolls it into sight.
     */
    public void select(BrowserFacade view) {
        view.selectItem(this, true);
    }
}
