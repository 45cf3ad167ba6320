/*
 * Supplies status text, icons, overlay choices and join actions for one file view item. Most
 * answers are worked out on demand from the item's entry and transfer state. A message comes
 * either from an explicit setting or from the transfer state, and it is shown on the display
 * thread, optionally with a timed follow-up. Icons are loaded lazily, cached in fields and
 * released by dispose. The group, friend and blocked icons are rebuilt after refresh marks them
 * stale.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.facade.browser.items.items.overlay.EBottomRightOverlay;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class ItemStatusProvider {

    private ViewFileItem view;
    /**
     * An explicitly set message. When it is null, getMessage falls back to the transfer state
     * text.
     */
    private String message;
    private CountedImage proIcon;
    private CountedImage groupIcon;
    private CountedImage overlayIcon;
    private CountedImage backupIcon;
    private CountedImage syncIcon;
    private CountedImage trashIcon;
    /**
     * stale, friendStale and blockedStale are set together by refresh, and each is cleared by its
     * own icon getter.
     */
    private boolean stale;
    private boolean friendStale;
    private boolean blockedStale;
    private CountedImage friendIcon;
    private CountedImage blockedIcon;

    public ItemStatusProvider(ViewFileItem overlay) {
        this.view = overlay;
        this.stale = false;
    }

    public ViewFileItem getView() {
        return view;
    }

    public void setMessage(String message) {
        this.message = message;
        // Every set, including setting null, notifies the view with a MESSAGE event.
        view.notifyEvent(EEventType.MESSAGE);
    }

    protected void notifyProgress() {
        view.notifyEvent(EEventType.TRANSFER_PROGRESS);
    }

    public boolean hasStatus() {
        // -1 stands for "no transfer state", so this is true whenever the loaded item has one.
        return getStatusCode() != -1;
    }

    public byte getStatusCode() {
        EntryState ts = findStatus();
        // Returns -1 when the selected item does not load or has no transfer state; otherwise it
        // returns the state's level.
        return ts == null ? -1 : ts.getLevel();
    }

    private EntryState findStatus() {
        AbstractItem backing = view.getSelectedItem().loadItem();
        return backing == null ? null : backing.getTransferState();
    }

    public String getMessage() {
        if (message == null) {
            EntryState ts = findStatus();
            // An empty transfer state gives null instead of its string, so callers see no message.
            return ts == null ? null : ts.isEmpty() ? null : ts.toString();
        } else {
            return message;
        }
    }

    public void showMessageTimed(String message, int timeoutMillis) {
        // On the display thread, the message is set directly and a DeferredCallTask is scheduled
        // after timeoutMillis. From any other thread, the whole step is posted to the display
        // through TimedMessageRunnable.
        if (FacadeApplication.getDisplay().getThread() == Thread.currentThread()) {
            setMessage(message);
            FacadeApplication.getDisplay().timerExec(timeoutMillis, new DeferredCallTask(this));            
        } else {
            FacadeApplication.asyncExec(new TimedMessageRunnable(this, message, timeoutMillis));
        }
    }

    public void showMessageAsync(String message, int timeoutMillis) {
        FacadeApplication.asyncExec(new AsyncMessageRunnable(this, message, timeoutMillis));
    }

    public void showMessage(String message) {
        // Always goes through asyncExec, even on the display thread, with a fixed 2000 millisecond
        // timeout.
        showMessageAsync(message, 2000);
    }

    public boolean isReady() {
        return view.isFolderItem();
    }

    public boolean isLoaded() {
        return view.isLeaf();
    }

    public boolean hasPro() {

        EntryState ts = findStatus();

        // True only when a transfer state exists and is read-only.
        if (ts==null||!ts.isReadOnly()) {
            return false;
        }

        return true;
    }

    public boolean canUpload() {

        try {
            
            // There are two rule sets. When the account feature is off or ItemViewAction.enabled
            // is set, the item must be viewable, must not be a ShareableItem, and must be of a
            // known type other than 0, 5 or 6. Otherwise it must be outside the icon view and of a
            // known type other than 0 or 6. For example, a known type 5 passes only the second
            // set.
            if (!IconProvider.isAccountFeatureEnabled()||ItemViewAction.enabled) {
                // The view is cast to ItemViewAction, so a view of any other type throws
                // ClassCastException.
                if (!(((ItemViewAction)view).canView())) {
                    return false;
                }

                byte type = view.getEntry().getTypeCode();

                if (view.getEntry() instanceof ShareableItem) {
                    // shareable items are never uploadable here
                    if (((ShareableItem)view.getEntry()).isShared()) {
                        return false;
                    }
                    return false;
                }

                if (!FileTypes.isKnownType(type)) {
                    return false;
                }

                return type!=0&&type!=6&&type!=5;
            }
            
            if (!((ItemViewAction)view).isNotIconView()) {
                return false;
            }
            
            byte type = view.getEntry().getTypeCode();
            if (!FileTypes.isKnownType(type)||(type==0)||(type==6)) {
                return false;
            }
            
            return true;
        } catch (ItemEmptyException e) {
            return false;
        }
    }

    public CountedImage getProIcon() {
        // The pro icon exists only for playlist views. It is loaded once and kept until dispose.
        if (view.isPlaylist()) {
            if (proIcon == null) {
                 ImageLoader3 disp = new ImageLoader3("misc/pro1.png");
                 proIcon = disp.load();
            }
            return proIcon;
        } else {
            return null;
        }
    }

    /**
     * Rebuilt when absent or after refresh(). The group, friend and blocked getters each clear
     * only their own stale flag, so each of them reloads its icon once after a refresh.
     */
    public CountedImage getGroupIcon() {
        if (groupIcon == null || stale) {
            stale = false;
            try {
                AbstractItem ref = view.getEntry();
                groupIcon = CountedImage.acquire(groupIcon, IconProvider.getListIcon(ref));
            } catch (ItemEmptyException ex) {
                // take the last icon
            }
        }
        return groupIcon;
    }

    
    
    public CountedImage getFriendIcon() {
        // The flag is cleared before loading, so an empty item keeps the old icon and is not
        // retried until the next refresh. getGroupIcon follows the same rule.
        if (friendIcon == null || friendStale) {
            friendStale = false;
            try {

                AbstractItem ref = view.getEntry();
                friendIcon = CountedImage.acquire(friendIcon, IconProvider.getFolderShareOverlay(ref));
            } catch (ItemEmptyException ex) {
                // take the last icon
            }
        }
        return friendIcon;
    }

    public CountedImage getBlockedIcon() {
        // Same scheme as getFriendIcon, with the folder status overlay as the source.
        if (blockedIcon == null || blockedStale) {
            blockedStale = false;
            try {

                AbstractItem ref = view.getEntry();
                blockedIcon = CountedImage.acquire(blockedIcon, IconProvider.getFolderStatusOverlay(ref));
            } catch (ItemEmptyException ex) {
                // take the last icon
            }
        }
        return blockedIcon;
    }
    
    public void refresh() {
        // Marks only the group, friend and blocked icons. The pro, backup, sync and trash icons
        // are cached without expiry, and the overlay icon is acquired again on every call.
        stale = true;
        friendStale = true;
        blockedStale = true;
    }

    /**
     * Releases every cached icon and sets its field to null, so a later getter loads a fresh image
     * instead of returning a disposed one.
     */
    public void dispose() {

        if (groupIcon != null) {
            groupIcon.dispose();
            groupIcon = null;
        }
        
        if (proIcon != null) {

            proIcon.dispose();
            proIcon = null;
        }

        if (overlayIcon != null) {
            overlayIcon.dispose();
            overlayIcon = null;
        }
        
        if (backupIcon != null) {
            backupIcon.dispose();
            backupIcon = null;
        }
        
        if (syncIcon != null) {
            syncIcon.dispose();
            syncIcon = null;
        }
        
        if (trashIcon != null) {
            trashIcon.dispose();
            trashIcon = null;
        }
        
        if (friendIcon!=null) {
            friendIcon.dispose();
            friendIcon = null;
        }
        
        if (blockedIcon!=null) {
            blockedIcon.dispose();
            blockedIcon = null;
        }
    }

    public CountedImage getOverlayIcon() {

        // Acquired again on every call from the current overlay name, which is null when no
        // overlay applies.
        String iName = getOverlayIconName();
        overlayIcon = CountedImage.acquireNamed(overlayIcon, iName);
        return overlayIcon;
    }

    public String getOverlayToolTip() {
        EBottomRightOverlay overlay = getOverlay();
        return overlay == null ? null : overlay.getToolTip();
    }

    public String getProAccountInfo() {
        return LocalizedMessages.getString("ViewFileStatus.ShowProAccountInformation");
    }

    public String getOverlayIconName() {

        EBottomRightOverlay overlay = getOverlay();
        return overlay == null ? null : overlay.getIconName();
    }

    public EBottomRightOverlay getOverlay() {
        try {
            // Checks in priority order. Blocked comes first. A joinable placeholder comes next and
            // gives PLUSGROUP for a group key, otherwise PLUSFRIEND. An item not owned by me gives
            // null, and an owned one gives RESTRICTED. For example, a selected placeholder that is
            // also blocked shows BLOCKED.
            if (view.getSelectedItem().isBlocked()) {
                return EBottomRightOverlay.BLOCKED;
            }
            
            if (isJoinable()) {
                return (view.getEntry().getKey().isGroupType()) ? EBottomRightOverlay.PLUSGROUP : EBottomRightOverlay.PLUSFRIEND;
            }
            
            if (!view.getEntry().isElementOwnedByMe()) {
                return null;
            }
            
            return EBottomRightOverlay.RESTRICTED;
        } catch (ItemEmptyException ex) {
            return null;
        }
    }

    private boolean isJoinable() throws ItemEmptyException {
        AbstractItem item = view.getEntry();
        // Joinable only when the view is selected and its entry is an AbstractElementItem that is
        // a placeholder.
        if (view.isSelected() && (item instanceof AbstractElementItem)) {
            if (((AbstractElementItem) item).isPlaceholder()) {
                return true;
            }
        }

        return false;
    }

    public boolean isJoinPending() {

        // A pending join applies only when no message is shown, the view is selected, and the
        // entry is type 1, not viewable, and allows a thumbnail.
        if (getMessage() == null) {
            if (view.isSelected()) {
                try {
                    AbstractItem item = view.getEntry();
                    return item.getTypeCode() == 1&&!item.isViewableType()&&item.canSetThumbnail();
                } catch (ItemEmptyException ex) {
                    return false;
                }
            }
        }

        return false;
    }

    public void showItemDialog() {
        FacadeApplication.getMainWindow().openDetails(
                getView().getParentControl().getShell(),
                view.getSelectedItem());
    }

    public String getThumbnailEditorTitle() {
        return LocalizedMessages.getString("ThumbnailEditor.1");
    }

    public ProUserSection createViewAction() throws ItemEmptyException {
        // The entry is cast to UserContainer, so any other entry type throws ClassCastException.
        return new ProUserSection(view.getHost().getMainFacade().getContext(), (UserContainer) view.getEntry());
    }

    public void joinGroup() {

        try {
            // Checks joinability again, so calling this for an item that is not joinable does
            // nothing.
            if (!isJoinable()) {
                return;
            }
            AbstractElementItem ref = (AbstractElementItem) getView().getEntry();
            
            try {
                try {
                    // Login is ensured first. An abort or a not-logged-in result ends the join
                    // silently.
                    FacadeApplication.getInstance().ensureLoggedIn(view.getParentControl());

                    // User containers go through the add-friend dialog. Any other entry is treated
                    // as a GroupItem.
                    if (ref instanceof UserContainer) {

                        AddFriendController add = new AddFriendController(getView().getHost().getMainFacade(), (UserContainer) ref);
                        FacadeApplication.getMainWindow().showAddFriend(getView().getHost().getMainFacade().getView().getControl().getShell(), add);

                    } else if (((GroupItem) ref).isOpenJoin()) {

                        // An open group is joined without a password once the user confirms. The
                        // user then sees a message and is taken to the group URL.
                        if (FacadeApplication.getMainWindow().confirm(
                                view.getParentControl(),
                                LocalizedMessages.getString("GroupJoinGroupHeaderAction.Group"),
                                LocalizedMessages.getString("GroupJoinGroupHeaderAction.GroupJoin", ref.getNameString())))
                        {
                            ((GroupItem) ref).joinGroup(getView().getHost().getMainFacade(), null);
                            FacadeApplication.getMainWindow().showMessage(view.getParentControl(), LocalizedMessages.getString("ViewFileStatus.JoinGroup.Titel"),
                                    LocalizedMessages.getString("ViewFileStatus.JoinGroupWithoutRequest", ((GroupItem) ref).getNameString()));
                            getView().getHost().getMainFacade().getContext().gotoUrl(((GroupItem) ref).getUrl());
                        }
                    } else {
                        // For a group that is not open, askText's result is passed to joinGroup as
                        // the password, and then a message about the request is shown.
                        String pw = FacadeApplication.getMainWindow().askText(
                                view.getParentControl(),
                                LocalizedMessages.getString("GroupJoinGroupHeaderAction.1", ((GroupItem) ref).getNameString()),
                                LocalizedMessages.getString("GroupJoinGroupHeaderAction.why", ref.getNameString()),
                                "");
                        ((GroupItem) ref).joinGroup(getView().getHost().getMainFacade(), pw);
                        FacadeApplication.getMainWindow().showMessage(view.getParentControl(), LocalizedMessages.getString("ViewFileStatus.JoinGroup.Titel"),
                                LocalizedMessages.getString("ViewFileStatus.JoinGroupWithRequest", ((GroupItem) ref).getNameString()));
                        getView().getHost().getMainFacade().getContext().gotoUrl(((GroupItem) ref).getUrl());
                    }
                } catch (TaskAbortedException e) {
                    // ignore
                } catch (ItemEmptyException ex) {
                    // An empty item during the join is wrapped in a FeedbackException so that the
                    // handler below shows it as an error.
                    throw new FeedbackException(ex);
                } catch (NotLoggedInModelException e) {
                    // ignore
                }
            } catch (FeedbackException e) {
                view.getHost().getMainFacade().showError(e);
            }
        } catch (ItemEmptyException ex) {
        }
    }

    public boolean isOkFilter() {
        return view.getFilterState() == EFilterState.OK;
    }

    public CountedImage getBackupIcon() {

        // The backup, sync and trash icons are loaded from fixed resource paths on first use and
        // kept until dispose.
        if (backupIcon == null) {
            ImageLoader3 disp = new ImageLoader3("perspective/backup.png");
            backupIcon = disp.load();
        }
        return backupIcon;
    }
    
    public CountedImage getSyncIcon() {

        if (syncIcon == null) {
            ImageLoader3 disp = new ImageLoader3("perspective/sync.png");
            syncIcon = disp.load();
        }
        
        return syncIcon;
    }
    
    public CountedImage getTrashIcon() {
        
        if (trashIcon == null) {
            ImageLoader3 disp = new ImageLoader3("trash/trash_closed_small.png");
            trashIcon = disp.load();
        }
        
        return trashIcon;
    }
    
    public boolean isDeleted() {
        try {
            // An empty item counts as not deleted.
            return view.getEntry().isTrashed();
        } catch (ItemEmptyException ex) {
            return false;
        }
    }
}
