package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Collections;
import java.util.List;

public class SyncLandingPane extends BrowserTask {
    /**
     * Create a BrowserTask that updates a sync place.
     * @param mainWindow the main window
     */
    public SyncLandingPane(MainWindow mainWindow) {
        super(mainWindow);
    }

    /**
     * Returns true if this is a synced place.
     * @return true if this is a synced place
     */
    public boolean isSyncComplete() {
        // ItemEmptyException is treated like having no folder: the pane reports that no sync has
        // finished.
        try {
            // isSynchronized throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            ContextItem folder = getMainWindow().getContext().getCurrentContext().getRootItem();
            if (folder != null && folder.isSynchronized()) {
                return true;
            }
        } catch (ItemEmptyException e) {
        }
        return false;
    }

    /**
     * Returns the currently browsed sync folder.
     * @return the currently browsed sync folder
     */
    public ShareableItem getSyncFolder() {
        // Unlike the other methods, this one does not catch ItemEmptyException.
        ContextItem folder = getMainWindow().getContext().getCurrentContext().getRootItem();

        // Returns null when there is no current folder or when it is not a ShareableItem; callers
        // check for null.
        return folder instanceof ShareableItem ? (ShareableItem) folder : null;
    }

    /**
     * Returns the child items of the current sync folder.
     * @return the child items, or an empty list if there are none
     */
    public List getChildItems() {
        ShareableItem syncFolder = getSyncFolder();
        if (syncFolder != null) {
            try {
                return syncFolder.listItems(false);
            } catch (ItemEmptyException e) {
                // fall back to an empty list
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the text to be displayed on the landing pane.
     * @return the text to be displayed on the landing pane
     * @see BrowserTask
     */
    @Override
    public String getMessage() {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            ShareableItem f = getSyncFolder();
            if (f == null || !f.isSynchronized()) {
                // An unsynchronized or missing folder gets an empty message instead of null, as
                // does an ItemEmptyException.
                return ""; //$NON-NLS-1$
            }
            KeyKey[] keyKeys = f.getElement().getLinks();
            // A null key array counts as zero keys, which selects the plain message instead of the
            // root message that contains the count.
            int numberOfKeyKeys = keyKeys != null ? keyKeys.length : 0;
            return (numberOfKeyKeys > 0 ?
                    LocalizedMessages.getString("SyncLandingPane.rootMessage", numberOfKeyKeys) //$NON-NLS-1$
                    : LocalizedMessages.getString("SyncLandingPane.message")); //$NON-NLS-1$
        } catch (ItemEmptyException e) {
        }
        return "";
    }

    @Override
    public boolean isAvailable() {
        try {
            // isSynchronized throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            ShareableItem syncFolder = getSyncFolder();
            // Offered only while the current folder is shareable and reports that sync is
            // available; an empty item makes the pane unavailable.
            if (syncFolder != null && syncFolder.isSynchronized()) {
                return true;
            }
        } catch (ItemEmptyException e) {
        }
        return false;
    }
}
