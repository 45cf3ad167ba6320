/*
 * Decides whether a tree item is shown: evaluate loads the item's element, reports UNKNOWN while
 * it is still waiting, and otherwise asks accepts. accepts checks, in order, for deleted,
 * undecryptable, incomplete, locked or unmatched items and empty root folders. Hidden items may
 * have their handler content released or be queued in the transfer manager's pending store. The
 * listener is told once when an accepted element is not available for download, and getReasons and
 * acknowledge report and clear that state. create picks this class or the FamilyFilter subclass
 * from the logged-in user's dialog settings.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.facade.browser.facades.content.EFilterReason;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class FileFilter2 implements TreeController {

    /**
     * When true, elements that are not accessible are hidden.
     */
    private boolean skipIncomplete;

    /**
     * Set once the UPLOAD2 notice has been sent; acknowledge clears it.
     */
    private boolean notified;

    /**
     * Once true, notifyOnce sends no further UPLOAD2 notice.
     */
    private boolean acknowledged;

    /**
     * When null, locked items are hidden; otherwise items that fail this filter are hidden.
     */
    private TimeMachineFilter keyFilter;

    protected ContentFilterListener notifier;

    protected ItemCollectionView pendingStore;

    public FileFilter2(final TimeMachineFilter filter, final ContentFilterListener listener, final boolean skipIncomplete) {
        this.notifier = listener;
        this.skipIncomplete = skipIncomplete;
        this.keyFilter = filter;
        this.pendingStore = ClientSession2.getClientSession().getTransferManager();
    }

    public EFilterState evaluate(final AbstractItem2 item) {
        final AbstractItem element = item.loadItem();
        if (element.isWaiting()) {
            return EFilterState.UNKNOWN;

        } else if (this.accepts(item, element)) {
            return EFilterState.OK;

        } else {
            return EFilterState.NOTOK;
        }
    }

    protected boolean accepts(final AbstractItem2 item, final AbstractItem element) {
        // A global switch that shows every item and skips all side effects below.
        if (Constants.skipFiltering) {
            // no filtering
            return true;
        }

        try {
            if (element.isDeleted()) {
                // A deleted item releases its handler content and, if deletable, asks to be
                // removed; it stays hidden either way.
                this.releaseContent(item);

                // request cleanup
                if (item instanceof DeletableItem) {
                    ((DeletableItem) item).deleteIfAllowed();
                }

                return false;
            }

            // Reached only when the element could not be loaded because decryption failed; an
            // earlier version stays visible unless locked, while any other item is queued in the
            // pending store under both of its keys and hidden.
            if (!element.hasElement() && this.isUndecryptable(item, element)) {
                try {
                    if (item instanceof EarlierVersionItem) {
                        return !item.isLocked();
                    } else {
                        // queue the item and hide it
                        this.pendingStore.addElement(item.getFullKey(), item.computeKey());
                        return false;
                    }
                } catch (final ItemEmptyException e) {
                    return false;
                }
            }

            if (this.skipIncomplete && !element.isAccessible()) {
                return false;
            }

            if (this.keyFilter == null) {
                // NonBlockingNode items are exempt from both the lock check and the filter check.
                if (item.isLocked() && !(item instanceof NonBlockingNode)) {
                    // hide locked items, except NonBlockingNode items
                    this.releaseContent(item);
                    return false;
                }
            } else {
                if (!this.keyFilter.matches(element)) {
                    if (!(item instanceof NonBlockingNode)) {
                        // hide items that do not match the filter, except NonBlockingNode items
                        this.releaseContent(item);
                        return false;
                    }
                }
            }

            if (element instanceof DropTargetFolder) {
                final DropTargetFolder folder = (DropTargetFolder) element;
                // A root folder with no children is hidden.
                if (folder.isRoot() && !folder.hasChildren()) {
                    return false;
                }
            }

            // Past this point the item is always accepted; notifyOnce only adds the one-time
            // notice.
            return this.notifyOnce(element);
        } catch (final ItemEmptyException e) {
            // empty items are accepted
            return true;
        }
    }

    private boolean isUndecryptable(final AbstractItem2 item, final AbstractItem element) {
        if (element.getException() instanceof ElementUndecryptableException) {
            // An element whose handler is a RelationNotification is not counted as undecryptable,
            // so it falls through to the later checks.
            if (item.getHandler() instanceof RelationNotification) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void releaseContent(final AbstractItem2 item) {
        final StringListSource content = item.getHandler();
        if (content instanceof RelationNotification) {
            ((RelationNotification) content).declineQuietly();
        } else if (content instanceof CommentItem) {
            ((CommentItem) content).consume();
        }
    }

    private boolean notifyOnce(final AbstractItem element) throws ItemEmptyException {
        // The notice goes out at most once until acknowledge resets notified; because acknowledge
        // also sets acknowledged, no notice follows after it.
        if (!acknowledged && !notified && !element.isAvailableForDownload()) {
            this.notifier.onFiltered(EFilterReason.UPLOAD2);
            this.notified = true;
            return true;
        }
        return true;
    }

    public boolean accept(final AbstractItem2 item, final AbstractItem element) {
        return this.accepts(item, element);
    }

    public EFilterReason[] getReasons() {
        if (this.notified) {
            return new EFilterReason[]{EFilterReason.UPLOAD2};
        }
        return new EFilterReason[]{};
    }

    /**
     * After this, getReasons returns an empty array and the listener receives onUnfiltered for
     * UPLOAD2.
     */
    public void acknowledge() {
        this.acknowledged = true;
        this.notified = false;
        this.notifier.onUnfiltered(EFilterReason.UPLOAD2);
    }

    /**
     * Uses the plain filter when the logged-in user's dialog settings ignore filters; otherwise,
     * including when nobody is logged in, the family filter is used.
     */
    public static TreeController create(final ContentFilterListener notifier, final TimeMachineFilter keyFilter, final boolean skipIncomplete,
            final boolean acknowledged) {
        try {
            final BackupElement loggedInUser = ClientSession2.getLoggedInUser();
            if (loggedInUser.getDialogSettings().isIgnoreFilters()) {
                return new FileFilter2(keyFilter, notifier, skipIncomplete);
            }
        } catch (final NotLoggedInModelException ex) {
            // ignore
        }
        return new FamilyFilter(keyFilter, skipIncomplete, notifier, acknowledged);
    }
}
