/*
 * Top tree node for one perspective, built on a new SWT tree item. The constructor registers with
 * services chosen by perspective and queues an expand runnable; getName and getVisibleChildren
 * pick the label and child list per perspective, and the listener methods refresh the children.
 * When the node is built without an account container it waits for a load: the first RootFolder
 * event seen by onEvent fetches the account settings and clears the waiting flags. For My Files it
 * also swaps the children to that single container. Widget updates are queued through
 * asyncExecWidget with the node's tree item rather than done inline.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree root of a perspective (MyFiles, Groups etc.)
 */
public class PerspectiveRoot extends TreeNode implements ItemModel {

    /**
     * Set only for MY_FILES when built without a container; cleared once onEvent attaches the
     * container as a listener.
     */
    private boolean myFilesPending = false;
    /**
     * True while no container was given at construction; read and cleared under the node's lock in
     * onEvent.
     */
    private boolean awaitingLoad = false;

    public PerspectiveRoot(ItemFilter2 filter, AbstractItem2 base, EPerspective perspective, Tree tree, UserContainer container) {
        super(filter, base, new TreeItem(tree, SWT.NONE), perspective);
        // Runs right after the superclass constructor, before any perspective-specific
        // registration.
        super.refreshItem();
        if (container == null)
            awaitingLoad = true;

        if (EPerspective.BACKUPS == perspective || EPerspective.SYNC == perspective) {
            // Backups and Sync roots are added through addWeak to the contact service's
            // dispatcher; onItemsAdded and onItemsRemoved act only for these two perspectives.
            ClientSession2.getClientSession().getContactService().getDispatcher().addWeak(this);
        }

        if (EPerspective.MY_FILES == perspective && (container == null)) {
            myFilesPending = true;
        }

        if (EPerspective.NEWS == perspective) {
            // News roots add a CacheClearer bound to this node to the transfer manager.
            ClientSession2.getClientSession().getTransferManager().addEntry(new CacheClearer(this));
        }

        // Expansion is queued with this node's tree item rather than run inside the constructor.
        FacadeApplication.asyncExecWidget(this.getTreeItem(), new ExpandIfVisibleRunnable(this));
    }

    final void clear() {
        FacadeApplication.asyncExecWidget(getTreeItem(), new DisposeCheckRunnable(this));
    }

    @Override
    public TreeNode findNode(Stack stack) {
        return super.findNode(stack);
    }

    public String getWelcomeMessage() {
        return getPerspective().getWelcomeMessage();
    }

    @Override
    public String getName() {
        switch (getPerspective()) {
            case MY_FILES: {
                try {
                    // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
                    if (false) {
                        throw (ItemEmptyException) null;
                    }
                    // The user name wins when present; otherwise the account display name is used,
                    // and an empty account falls back to the perspective name.
                    UserName2 userName = (ElementFacade.getAccountSettings().getUserName());
                    if (userName != null) {
                        return userName.getName();
                    } else {
                        return ElementFacade.getAccountSettings().getDisplayName();
                    }
                } catch (ItemEmptyException e) {
                    return getPerspective().getName();
                }
            }
            case CLOUDBOX: {
                // Without the verbose flag this case has no return and falls through to default,
                // giving the perspective name.
                if (AppFlags.verbose) {
                    try {
                        return getEntry().getDisplayName();
                    } catch (ItemEmptyException e) {
                        return "...";
                    }
                }
            }
            default: {
                return getPerspective().getName();
            }
        }
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    protected Sprite createCacheSource() throws ItemEmptyException {
        return IconProvider.getPerspectiveIcon(getPerspective());
    }

    @Override
    protected List getVisibleChildren() throws ItemEmptyException {
        switch (getPerspective()) {
            case MY_FILES: {
                // the account's folders and its trash, as a folder's node lists them
                return super.getVisibleChildren();
            }
            case FRIENDS: {
                return ElementFacade.getRootFolder().getContactItems();
            }
            case GROUPS: {
                List list = ElementFacade.getRootFolder().getSharedList();
                // The shared list is loaded fully, then items whose computed key the root folder
                // lacks are removed in place, so only groups still held by the root are shown.
                AbstractItem2.loadAllCollection(list);
                RootFolder root = ElementFacade.getRootFolder();
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    AbstractItem2 containedItem = (AbstractItem2) iterator.next();
                    if (!root.hasEntry(containedItem.computeKey()))
                        iterator.remove();
                }
                return list;
            }
            case BACKUPS: {
                List backups = ClientSession2.getClientSession().getContactService().getActiveItems();
                List result = new ArrayList(backups.size());
                for (Iterator iterator = backups.iterator(); iterator.hasNext();) {
                    SyncItem item = (SyncItem) iterator.next();
                    try {
                        // getStatus throws ItemEmptyException undeclared; this lets it be caught
                        if (false) {
                            throw (ItemEmptyException) null;
                        }
                        // An item whose status throws ItemEmptyException is skipped, so the result
                        // may be shorter than the active list.
                        result.add(new WrappedItem(item.getStatus()));
                    } catch (ItemEmptyException e) {
                    }
                }
                return result;
            }
            case SYNC: {
                Set sync = ClientSession2.getClientSession().getContactService().getItemKeys();
                List result = new ArrayList(sync.size());
                for (Iterator iterator = sync.iterator(); iterator.hasNext();) {
                    ShareableItem item = (ShareableItem) iterator.next();
                    // Each element of the key set is cast to ShareableItem and wrapped one-to-one.
                    result.add(new WrappedItem(item));
                }
                return result;
            }
            case CLOUDBOX: {
                if (AppFlags.verbose) {
                    List result = super.getVisibleChildren();
                    if (result.size() == 1 || result.size() == 2) {
                        // a single top folder: show its visible contents instead
                        AbstractItem2 item0 = (AbstractItem2) result.get(0);
                        AbstractItem item = item0.loadItem();
                        if (item instanceof ContextItem) {
                            ContextItem folder = (ContextItem) item;
                            // Children of the top folder, filtered by the group mask and by
                            // whether the time machine filter is active.
                            List newList = new ArrayList(folder.getChildrenByMask(getMainFacade().getElementView().getTimeMachineFilter().isActive(), ElementTypeCodes.GROUP_A));
                            // Example: children [folder, bin] become the folder's children
                            // followed by the bin; a second child that is not a RecycleBinItem is
                            // dropped.
                            if (result.size() == 2) {
                                AbstractItem2 item1 = (AbstractItem2) result.get(1);
                                AbstractItem item11 = item1.loadItem();
                                if (item11 instanceof RecycleBinItem) {
                                    // add the recycle bin at the end
                                    newList.add(item1);
                                }
                            }
                            return newList;
                        }
                    }
                    // Returned unchanged if the first child does not load as a ContextItem.
                    return result;
                } else {
                    // Non-verbose Cloudbox lists one WrappedItem per pending key of the root
                    // folder, with no item attached.
                    List result = new ArrayList();
                    Collection keys = ElementFacade.getRootFolder().getPendingKeys();
                    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                        ElementKey key = (ElementKey) iterator.next();
                        WrappedItem wrappedItem = new WrappedItem(null, key);
                        result.add(wrappedItem);
                    }
                    return result;
                }
            }
            default:
                // Any other perspective shows no children.
                return new ArrayList();
        }
    }

    @Override
    public void onEvent(ElementHolder holder, EEventType eventType, Object source) {
	    boolean innards = false;
        // The flags are checked and changed under the node's lock; the dispatch below happens
        // outside it.
        synchronized (this) {
            if (awaitingLoad) {
                if (holder instanceof RootFolder) {
                    try {
                        UserContainer container = (ElementFacade.getAccountSettings());
                        // Cleared only after the account settings are fetched; if that fetch
                        // throws ItemEmptyException the flag stays set and a later RootFolder
                        // event tries again.
                        awaitingLoad = false;
                        innards = true;
                        if (myFilesPending) {
                            container.getListeners().addWeak(this);
                            myFilesPending = false;
                            if (EPerspective.MY_FILES == getPerspective()) {
                                // The My Files root then listens to the container instead of the
                                // root folder and shows the container as its only child.
                                ElementFacade.getRootFolder().getListeners().removeWeak(this);
                                updateChildren(Collections.singletonList(new WrappedItem(container)));
                            }
                        }
                    } catch (ItemEmptyException e) {
                    }
                }
            }
        }
        if (innards) {
            // This event is handed to an EventDispatchTask on the widget's thread instead of
            // super.onEvent.
            FacadeApplication.asyncExecWidget(this.getTreeItem(), new EventDispatchTask(this, holder, eventType, source));
        } else {
            super.onEvent(holder, eventType, source);
        }
    }

    public void onItemsAdded(List items) {
        if (EPerspective.BACKUPS == getPerspective()) {
            // Only Backups roots rebuild on additions; other perspectives ignore the call.
            reloadChildren();
        }
    }

    public void onItemsRemoved(List items) {
        if (EPerspective.SYNC == getPerspective()) {
            // Only Sync roots rebuild on removals.
            reloadChildren();
        }
    }

    private void reloadChildren() {
        // Queues a SortTask for this node through the tree item rather than changing the children
        // directly.
        FacadeApplication.asyncExecWidget(this.getTreeItem(), new SortTask(this));
    }
}
