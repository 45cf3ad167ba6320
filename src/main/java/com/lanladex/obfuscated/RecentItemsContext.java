/*
 * Item context that adds a list of recently viewed items to the lists of its parent context. The
 * constructor sends a position request for the item's key when the logged-in user's settings allow
 * recording. The answer arrives in onKeyPairs, which wraps each key in a link from this item and
 * stores a disabled RecentItemList, and getItems then inserts that list at index 1. createContext
 * chooses a context type for an item by its class.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;

import java.util.ArrayList;

/**
 * Context that keeps track of recently viewed items
 */
public abstract class RecentItemsContext extends ScopedItemContext implements KeyPairListener {

    /**
     * Null until onKeyPairs receives at least one key; while null, getItems returns the parent
     * lists unchanged.
     */
    private ItemList3 recentItems;

    /**
     * @param item
     * @param perspective
     * @param scope
     */
    public RecentItemsContext(AbstractElementItem item, EPerspective perspective, EScope scope) {
        super(item, scope, perspective);
        // Runs from the constructor, so the fetch can start before subclasses finish initialising.
        // Its results come back through onKeyPairs.
        recordRecent(item.getKey());
    }

    /**
     * Requests the recent items for the key if recording is enabled.
     * 
     * @param key
     */
    private void recordRecent(ElementKey key) {
        if (isRecordable(key)) {
            new ElementOperationHandler(SharedProxy.getInstance()).sendPosition(this, key, 50);
        }
    }

    /**
     * @param recentElement
     * @return checks if item is recordable
     */
    private boolean isRecordable(ElementKey recentElement) {
        try {
            UserPreferences preferences = ClientSession2.getLoggedInUser().getDialogSettings();
            // Group keys follow the isReadOnly setting and other keys isCompress; with no user
            // logged in nothing is recorded.
            return recentElement.isGroupType() ? preferences.isReadOnly() : preferences.isCompress();
        } catch (NotLoggedInModelException e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onKeyPairs(ElementKey[] parents, ElementKey[] keys) {
        // An empty answer leaves recentItems as it was and sends no load notice.
        if (keys.length > 0) {
            ElementKey origin = getDataItem().getKey();
            ArrayList items = new ArrayList();
            for (ElementKey key : keys) {
                LinkItem link = new LinkItem(getDelegate(), new Link2(origin, key));
                items.add(link);
            }

            // The title depends on whether this context's own item is a user, not on the recent
            // keys.
            String title = getDataItem().getKey().isUserType() ? LocalizedMessages.getString("RecentItemsContext.RecentlyViewed.User")
                    : LocalizedMessages.getString("RecentItemsContext.RecentlyViewed");
            recentItems = new RecentItemList(this, title, items, true);
            recentItems.setEnabled(false);
            // Called only after recentItems is set, so any getItems call that follows sees the new
            // list.
            notifyLoaded(true);
        }
    }

    @Override
    public ItemList3[] getItems(boolean groups) throws ItemEmptyException, NotLoggedInModelException, PartialGroupAccessItemException {
        ItemList3[] lists = super.getItems(groups);
        if (recentItems != null) {
            // Inserts after the first list into a new array one longer, e.g. lists [A, B] become
            // [A, recent, B].
            return ArrayUtils.insert(lists, 1, recentItems, new ItemList3[lists.length + 1]);
        }
        return lists;
    }

    /**
     * {@inheritDoc}
     */
    public void onConnectionError( ConnectionException e) {
        // Fetch errors are only logged, and the recent list stays absent.
        log.warn("Could not fetch recents", e);
    }

    /**
     * {@inheritDoc}
     */
    public void onSerializableError( SerializableException e) {
        log.error("", e);
    }

    /**
     * @param item
     * @return the default context for the item
     */
    public static FileContext createContext(AbstractElementItem item) throws ItemEmptyException {
        // Groups get an ElementKeyView and Element3 items a my-files scoped context. Any other
        // item is cast to UserContainer, so a different type fails with ClassCastException at that
        // cast.
        if (item instanceof GroupItem) {
            return new ElementKeyView((GroupItem) item, item.getDefaultScope(), item.getDefaultScope().getDefaultPerspective());
        } else if (item instanceof Element3) {
            return new ScopedItemContext(item, EScope.MY_FILES_FOLDER, EPerspective.CLOUDBOX);
        } else {
            UserContainer user = (UserContainer) item;
            // Own users open the my-files home perspective; other users get a scoped perspective
            // view with the item's default scope.
            if (user.isOwnedByMe()) {
                return new MyFilesHomePerspective();
            } else {
                return new ScopedPerspectiveView((UserContainer) item, item.getDefaultScope(), item.getDefaultScope().getDefaultPerspective());
            }
        }
    }

}
