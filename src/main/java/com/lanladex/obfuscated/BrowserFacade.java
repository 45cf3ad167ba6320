/*
 * Keeps the row list for one folder shown in an ItemView. Rows come from a ContainerToolbarItems
 * model, with an optional search row at the top and one FilterReasonMessage row per active filter
 * reason at the end. The class keeps the Navigator2 selection and the attached ItemView in step
 * with those rows. Folder changes, sort changes, search text and filter callbacks each rebuild or
 * edit the rows array, then ask the view to reload or refresh. dispatchEvent queues item events in
 * pendingEvents under its lock and posts a DeferredTimerTask through asyncExecWidget. rebuildRows
 * re-posts itself with a DeferredCall when called off the display thread.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.facade.ESort;
import com.lanladex.common.facade.EView;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.browser.facades.content.EFilterReason;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BrowserFacade extends BaseView implements EventSink2, ContentFilterListener {
    private ContainerToolbarItems contentModel;
    private TimeMachineFilter timeMachineFilter;
    private ESort sortOrder;
    /**
     * Top-level rows in display order: an optional search row at index 0, then the model's rows,
     * then the filter reason rows. Every change builds a new array and assigns it here.
     */
    private TreeNode2[] rows;
    Navigator2 selection;
    private MainWindow mainFacade;
    private StorageVisibility actions;
    private StorageInfoProvider contextMenu;
    private FileContext folderSpec;
    private SearchFilter searchQuery;
    TreeController filterEngine;
    /**
     * Reasons that currently have a row. insertFilterRow adds a reason only if it is not already
     * present, onUnfiltered removes it, and changeFolder clears the list.
     */
    private ArrayList activeReasons;
    /**
     * Queue of EventBinding objects filled by dispatchEvent; code touches it only while holding
     * the list's own monitor.
     */
    final List pendingEvents = new ArrayList();
    /**
     * True only while rebuildRows replaces filterEngine and rows. onFiltered and onUnfiltered
     * ignore their calls during that time.
     */
    private boolean updating;
    /**
     * The view the current rows were built for. It is null after a model error, and then
     * getItemsFor hands the rows to any view.
     */
    private EView currentView;
    Runnable pendingRefresh = new PendingFlushTask(this);

    /**
     * Builds the model, navigator, time machine filter and filter engine first, because the first
     * rebuildRows uses all of them. contextMenu stays null when AppFlags.verbose is set.
     */
    public BrowserFacade(MainWindow mainFacade, FileContext folder) {
        this.mainFacade = mainFacade;
        this.folderSpec = folder;
        this.rows = new TreeNode2[0];
        this.activeReasons = new ArrayList(3);

        contentModel = createContentModel(folderSpec);
        selection = new Navigator2(contentModel, mainFacade);

        timeMachineFilter = new TimeMachineFilter(this);
        filterEngine = FileFilter2.create(this, timeMachineFilter, folder.isShared(), folder.isEditable());
        sortOrder = folderSpec.getSortOrder();

        actions = new StorageVisibility(this.mainFacade);
        if (!AppFlags.verbose) {
        	contextMenu = new StorageInfoProvider(mainFacade);
        }

        // Rows start empty, so there is no expansion state to keep yet.
        rebuildRows(false);
    }

    public StorageVisibility getActions() {
        return actions;
    }
    public StorageInfoProvider getContextMenu() {
        return contextMenu;
    }

    private void setContentModel(ContainerToolbarItems contentModel) {
        this.contentModel = contentModel;
    }

    public ContainerToolbarItems getContentModel() {
        return contentModel;
    }

    public void reloadModel() {
        // Recreates the model for the container it already shows, so a reload picks up fresh
        // contents for the same folder.
        setContentModel(createContentModel(contentModel.getSelectedContainer()));
        refresh();
    }

    public void refresh() {
        // Keeps each row's expansion state, then reloads the view. Unless verbose, it also fires
        // the search field's change notice.
        rebuildRows(true);
        if (getListener() != null) {
        	((ItemView) getListener()).reload();
        }

        if (!AppFlags.verbose) {
        	mainFacade.getSearchField().fireChanged();
        }
    }

    public boolean isActive() {
        return timeMachineFilter.isVisible();
    }

    public boolean isReady() {
        return timeMachineFilter.canMoveForward();
    }

    public boolean isMarqueeSelectionEnabled() {
        return true;
    }

    private ContainerToolbarItems createContentModel(FileContext folder) {
        return new ContainerToolbarItems(this, folder);
    }

    public void changeFolder(FileContext folder, AbstractItem sync) {
    	// Compared against the old folderSpec, so this must happen before the field is
    	// overwritten.
    	final boolean sameContext = folder.isSameContext(folderSpec);
        this.folderSpec = folder;
        // A new folder starts with no search text and no remembered filter reasons.
        searchQuery = null;
        activeReasons.clear();

        final ContainerToolbarItems model = createContentModel(folder);
        // timeMachineFilter needs the old and new model, so it switches before contentModel is replaced.
        timeMachineFilter.onContainerChanged(contentModel, model, sync);
        setContentModel(model);

        // Rebuilds without keeping expansion state, because the old rows belong to the previous
        // folder.
        rebuildRows(false);
        setSortOrder(folder.getSortOrder());

        // Within the same context the navigator root stays. Otherwise the navigator is re-rooted
        // on the new model and the view gets a full refresh instead of a reload.
        if (!sameContext) {
        	selection.setRoot(contentModel);
        }

        if (getListener() != null) {
        	if (sameContext) {
        		((ItemView) getListener()).reload();
        	} else {
        		((ItemView) getListener()).refresh();
        	}
        }

    	// Runs last, so the item is looked up in the rows just built.
    	if (sync != null) {
    		selectItem(sync, true);
    	}
    }

    /**
     * Handles the queued item events in one batch: a deleted item rebuilds the rows, any other
     * event only reloads the view, and an empty batch does nothing.
     */
    void processPending(List bindings) {
        if (bindings.isEmpty()) {
            return;
        }
        // One DELETED event anywhere in the batch is enough, because refresh rebuilds every row
        // and covers the rest of the batch too.
        for (Iterator it = bindings.iterator(); it.hasNext();) {
            if (((EventBinding) it.next()).getEventType() == EEventType.DELETED) {
                refresh();
                return;
            }
        }
        updateView();
    }

    public void updateView() {
    	if (getListener() != null) {
    		((ItemView) getListener()).reload();
    	}
    }

    public void setFolder(FileContext folder) {
        // Compares by identity, so an equal but distinct FileContext still gets a new model.
        // refresh runs in either case.
        if (folder != contentModel.getSelectedContainer()) {
            setContentModel(createContentModel(folder));
        }

        refresh();
    }

    /**
     * Re-filters each acquired target item, unless the event is THUMBNAIL_CHANGED, and skips items
     * that are not acquired. It then either reloads the whole view or passes only the touched
     * items to setItems. Nothing happens when no listener is attached.
     */
    private void applyEvents(List events) {
        if (getListener() == null) {
        	return;
        }

        // The HashSet drops duplicates when one item has several events. Because of that, the
        // array given to setItems does not follow event order.
        final Set items = new HashSet();
        boolean reload = false;
        for (Iterator iterator = events.iterator(); iterator.hasNext();) {
            final EventBinding binding = (EventBinding) iterator.next();
            final ViewFileItem item = binding.getTarget();
            final EEventType type = binding.getEventType();
            if (item.isAcquired()) {
                if (type != EEventType.THUMBNAIL_CHANGED) {
                    unregister(item);

                    // If any re-filtered item is now NOTOK, the method switches to a full reload
                    // instead of a per-item update.
                    if (item.filterState == EFilterState.NOTOK) {
                        reload = true;
                    }
                }

                items.add(item);
            }
        }

        if (reload) {
        	((ItemView) getListener()).reload();
        	if (!AppFlags.verbose) {
        		mainFacade.getSearchField().fireChanged();
        	}
        	return;
        }

        ((ItemView) getListener()).setItems((ViewFileItem[]) items.toArray(new ViewFileItem[items.size()]));
    }

    public void dispatchEvent(ViewFileItem item, EEventType type) {
        // Queued under the list's monitor so that concurrent callers cannot interleave their adds.
        // The posted task uses a null control when no listener is attached.
        synchronized (pendingEvents) {
            pendingEvents.add(new EventBinding(item, type));
        }

        FacadeApplication.asyncExecWidget(getListener() == null ? null : ((ItemView) getListener()).getControl(), new DeferredTimerTask(this));
    }

    public void rebuildRows(boolean keepExpanded) {
        // Off the display thread it only posts a DeferredCall that carries keepExpanded, then
        // returns. The rebuild below runs only on the display thread.
        if (Thread.currentThread() != FacadeApplication.getDisplay().getThread()) {
        	FacadeApplication.asyncExecWidget(getListener() == null ? null : ((ItemView) getListener()).getControl(), new DeferredCall(this, keepExpanded));
        } else {
            try {
                updating = true;
                // Recreated on each rebuild so it reflects folderSpec's current shared and
                // editable flags.
                filterEngine = FileFilter2.create(this, timeMachineFilter, folderSpec.isShared(), folderSpec.isEditable());

                // The old rows are kept so their expansion state can be copied and the old nodes
                // refreshed once the new rows are in place.
                final TreeNode2 expanded[] = rows;
                currentView = mainFacade.viewFor(folderSpec.getScope());
                rows = contentModel.getMenuItems(timeMachineFilter.isActive(), currentView);
                // Cleared before the search row and reason rows are added, so filter callbacks
                // from this point on act normally.
                updating = false;

                updateSearchRow(searchQuery == null ? null : searchQuery.getQuery());
                // One row is appended per reason that the new filterEngine reports. The sort loop
                // below also covers these rows and the search row.
                for (EFilterReason r : filterEngine.getReasons()) {
                    insertFilterRow(r);
                }

                for (TreeNode2 row : rows) {
                    row.applySort(sortOrder);
                }

                if (keepExpanded) {
                    // An old node found in the new array is toggled only when its state differs.
                    // For example, an old expanded node whose new copy is collapsed gets exactly
                    // one toggle.
                    for (TreeNode2 e : expanded) {
                        final int index = ArrayUtils.indexOf(rows, e);
                        if (index >= 0 && e.isExpanded() != rows[index].isExpanded()) {
                            rows[index].toggleExpanded();
                        }
                    }
                }

                selection.syncSelection(contentModel, rows);
                for (TreeNode2 row : expanded) {
                    row.refresh();
                }
            }
            catch (PartialGroupAccessItemException itemx) {
                updating = false;
                String desc = LocalizedMessages.getString("MGroup.7");
                if (itemx.isGroupSharedByPassword()) {
                	desc += " " + LocalizedMessages.markExternalLinks(LocalizedMessages.getString("MGroup.join.link2", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "apply"), LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "password")));
                } else {
                	desc += " " + LocalizedMessages.getString("MGroup.join.link", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "apply"));
                }

                currentView = null;
                rows = new TreeNode2[]{new ElementTreeNode(this, new GroupJoinMessage(this, desc, false, itemx))};
            }
            catch (ModelException mx) {
                // Any other model failure shows a single row containing the exception's message.
                updating = false;
                currentView = null;
                rows = new TreeNode2[]{new ElementTreeNode(this, new ViewMessage(mx.getMessage(), false))};
            }
        }
    }

    public void setSortOrder(ESort sortOrder) {
        // Sorts the existing rows in place and then resyncs the navigator. The order is also
        // written to the dialog settings of the search results root, whatever folder is shown.
        this.sortOrder = sortOrder;
        for (TreeNode2 row : rows) {
            row.applySort(sortOrder);
        }

        selection.syncSelection(contentModel, rows);
    	ClientSession2.getSearchResultsRoot().getDialogSettings().setSortOrder(sortOrder);
        if (getListener() != null) {
        	((ItemView) getListener()).reload();
        }
    }

    public void reapplyFilters() {
        // setSearchQuery calls this method. It swaps the search row, lets each row re-run
        // onUpdate, resyncs the navigator, and refreshes the search field and the view.
        updateSearchRow(searchQuery == null ? null : searchQuery.getQuery());
        for (TreeNode2 row : rows) {
            row.onUpdate();
        }

        selection.syncSelection(contentModel, rows);
        getMainFacade().getSearchField().refresh();
    	if (getListener() != null) {
            ((ItemView) getListener()).reload();
        }

    	if (!AppFlags.verbose) {
    		mainFacade.getSearchField().fireChanged();
    	}
    }

    private void updateSearchRow(String searchText) {
        // When present, the search row is always rows[0]. Example: [C1,C2] with "ab" becomes
        // [S,C1,C2]; "abc" then replaces S in place; null gives [C1,C2] again. When rows is empty,
        // no search row is added.
        if (rows.length > 0) {
            final boolean hasSearch = (rows[0] instanceof ElementTreeNode)
                && (((ElementTreeNode) rows[0]).getNodeKey() instanceof KeywordFilterItem);

            if (searchText != null) {
                if (!hasSearch) {
                    rows = ArrayUtils.insert(rows, 0, null, new TreeNode2[rows.length + 1]);
                }

                final KeywordFilterItem searchRow = new KeywordFilterItem(this, searchText);
                rows[0] = new ElementTreeNode(this, searchRow);
            } else if (hasSearch) {
                rows = ArrayUtils.removeAt(rows, 0, new TreeNode2[rows.length - 1]);
            }
        }
    }

    public ESort getSortOrder() {
        return sortOrder;
    }

    public TreeNode2[] getItemsFor(EView view) {
    	// A view other than the one the rows were built for gets an empty array.
    	if (currentView != null && view != currentView) {
    		return new TreeNode2[0];
    	}

    	return rows;
    }

    public void activateSelected() {
        // Only children of expanded rows are considered.
        for (TreeNode2 row : rows) {
            if (row.isExpanded()) {
                for (Iterator citerator = row.getChildren().iterator(); citerator.hasNext();) {
                    final ViewFileItem child = (ViewFileItem) citerator.next();
                    if (child.isSelected()) {
                        child.activate();
                    }
                }
            }
        }
    }

    public void selectAll() {
        final ArrayList items = new ArrayList();
        // Collects the children of expanded rows that are not NOTOK, and replaces the current
        // selection with them.
        for (TreeNode2 row : rows) {
            if (row.isExpanded()) {
                for (final Iterator citerator = row.getChildren().iterator(); citerator.hasNext();) {
                    final ViewFileItem child = (ViewFileItem) citerator.next();
                    if (child.filterState != EFilterState.NOTOK) {
                        items.add(child);
                    }
                }
            }
        }

        setSelection((ViewFileItem[]) items.toArray(new ViewFileItem[items.size()]));
    }

    public Navigator getSettings() {
        return mainFacade.getContext();
    }

    public boolean selectItem(final AbstractItem item, final boolean reveal) {
        // Searches the children of all rows, expanded or not, and matches by identity on getEntry.
        // Children whose entry throws ItemEmptyException are skipped.
        for (TreeNode2 row : rows) {
            for (Iterator citerator = row.getChildren().iterator(); citerator.hasNext();) {
                final ViewFileItem child = (ViewFileItem) citerator.next();
                try {
                    if (child.getEntry() == item) {
                        setItemSelected(child, reveal);
                        // Returns reveal rather than true, so a match found with reveal false also
                        // yields false.
                        return reveal;
                    }
                } catch (ItemEmptyException ix) {
                }
            }
        }

        return false;
    }

    /**
     * Type-ahead: selects the next item after the first selected one whose name starts with the
     * prefix, ignoring case, going round to the start; nothing changes when no item matches.
     */
    public void selectByPrefix(final String prefix) {
        final ArrayList items = new ArrayList();
        for (TreeNode2 row : rows) {
            items.addAll(row.getChildren());
        }
        final Selection current = getSelection();
        // indexOf gives -1 when the selected item is not among the children, so start is 0 in that
        // case too. Example: with 5 items and the first selected item at index 3, start is 4 and
        // the check order is 4,0,1,2,3.
        final int start = current.isEmpty() ? 0 : items.indexOf(current.getItems()[0]) + 1;
        final String lower = prefix.toLowerCase();
        // With no items the loop body never runs, so the modulo never divides by zero.
        for (int i = 0; i < items.size(); i++) {
            final ViewFileItem item = (ViewFileItem) items.get((start + i) % items.size());
            if (item.getName().toLowerCase().startsWith(lower)) {
                setItemSelected(item, true);
                return;
            }
        }
    }

    public void setItemSelected(ViewFileItem item, boolean scrollTo) {
    	// With scrollTo, the navigator selects the item at once. The view's own selection happens
    	// later, in a SelectTask posted to its control.
    	if (scrollTo) {
    		selection.selectItem(contentModel, item);
    	}

    	if (getListener() != null) {
    		FacadeApplication.asyncExecWidget(((ItemView) getListener()).getControl(), new SelectTask(this, item));
    	}
    }

    public Selection getSelection() {
        return selection.getSelection();
    }
    public Navigator2 getFocusTarget() {
        return selection;
    }

    /**
     * Requires an attached listener, because getListener is cast and used without a null check.
     * The same applies to clearSelection, selectOnly and removeItems.
     */
    public void setSelection(ViewFileItem[] items) {
        selection.setSelectedItems(items);
        ((ItemView) getListener()).clear();
    }

    /**
     * Items already selected leave the selection; the others are added to it.
     */
    public void toggleSelection(ViewFileItem[] items) {
        // The LinkedHashSet keeps the current selection order and adds new items at the end.
        // Example: selected [A,B] toggled with [B,C] gives [A,C].
        final LinkedHashSet selected = new LinkedHashSet(Arrays.asList(getSelection().getItems()));
        for (ViewFileItem item : items) {
            if (!selected.remove(item)) {
                selected.add(item);
            }
        }
        setSelection((ViewFileItem[]) selected.toArray(new ViewFileItem[selected.size()]));
    }

    public void openItems(ViewFileItem[] items) {
        for (ViewFileItem item : items) {
            item.activate();
        }
    }

    public void clearSelection() {
        // Clears by re-rooting the navigator on the content model.
        selection.setRoot(getContentModel());
        ((ItemView) getListener()).clear();
    }

    public void selectOnly(ViewFileItem item) {
    	selection.selectItem(getContentModel(), item);
    	((ItemView) getListener()).clear();
    }

    public void removeItems(ViewFileItem[] item) {
        selection.setItems(item);
        ((ItemView) getListener()).clear();
    }

    public ActionFactory2 getActionFactory() {
        return mainFacade.getActionLibrary();
    }

    public MainWindow getMainFacade() {
        return mainFacade;
    }

    public void refreshView() {
    	if (getListener() != null) {
    		((ItemView) getListener()).reload();
    	}
    }

    public void setSearchQuery(final String query) {
        // Ignored for SearchQuery folders. Null or empty text clears the search, and clearing an
        // already empty search does nothing. Non-empty text always filters again, even when
        // unchanged.
        if (!(getFolder() instanceof SearchQuery)) {
            if (query == null || query.length() == 0) {
                if (searchQuery == null) {
                    return;
                }
                searchQuery = null;
            } else {
                searchQuery = new SearchFilter(query);
            }

            reapplyFilters();
        }
    }

    public void navigateUp() {
        // While a search is active, the first step back resets the search field. Only without a
        // search does the navigator go back, and only when it can.
        if (searchQuery == null) {
            final Navigator navigator = getSettings();
            if (navigator.canGoBack()) {
                navigator.goBack();
            }
        } else {
            mainFacade.getSearchField().resetSearch(true);
        }
    }

    public void onFiltered(EFilterReason reason) {
        // Ignored while rebuildRows is running. It also does nothing when a row for this reason
        // already exists, so a repeated call adds no second row.
        if (!updating) {
            for (TreeNode2 row : rows) {
                if ((row.getNodeKey() instanceof FilterReasonMessage) && ((FilterReasonMessage) row.getNodeKey()).getReason() == reason) {
                    return;
                }
            }

            insertFilterRow(reason);

    		// Posts a CallbackRunner2 to the view's control, or with a null control when no
    		// listener is attached.
    		FacadeApplication.asyncExecWidget(getListener() == null ? null : ((ItemView) getListener()).getControl(), new CallbackRunner2(this));
        }
    }

    private void insertFilterRow(EFilterReason reason) {
        ElementTreeNode row = null;

        // FAMILY2 rows get an extra image path. Every other reason uses the two-argument
        // FilterReasonMessage.
        if (reason.equals(EFilterReason.FAMILY2)) {
            row = new ElementTreeNode(this, new FilterReasonMessage(filterEngine, reason, "misc/18plus.png"));
        } else {
            row = new ElementTreeNode(this, new FilterReasonMessage(filterEngine, reason));
        }

        // Only activeReasons is checked for duplicates. The rows array is not checked here.
        if (!activeReasons.contains(reason)) {
            activeReasons.add(reason);
        }

        // Copies the old rows into an array one longer, with the new row last. For example, 4 rows
        // become 5, with the reason row at index 4.
        final TreeNode2[] newRows = rows;
        rows = new TreeNode2[newRows.length + 1];
        ArrayUtils.append(newRows, row, rows);
    }

    public void onUnfiltered(EFilterReason reason) {
        if (!updating) {
            // Removes the first row that matches, refreshes the remaining rows, resyncs the
            // navigator and posts CallbackRunner3. Nothing happens during a rebuild or when no row
            // matches.
            for (int i = 0; i < rows.length; ++i) {
                final TreeNode2 row = rows[i];
                if ((row.getNodeKey() instanceof FilterReasonMessage) && ((FilterReasonMessage) row.getNodeKey()).getReason() == reason) {
                    rows = ArrayUtils.removeAt(rows, i, new TreeNode2[rows.length - 1]);
                    for (TreeNode2 row1 : rows) {
                        row1.refresh();
                    }

                    selection.syncSelection(contentModel, rows);
                    FacadeApplication.asyncExecWidget(getListener() == null ? null : ((ItemView) getListener()).getControl(), new CallbackRunner3(this));
                    activeReasons.remove(reason);
                    // Leaving at this point matters because rows has just been replaced, so
                    // continuing with index i would skip a row of the new array.
                    return;
                }
            }
        }
    }

    public FileContext getFolder() {
        return folderSpec;
    }

    public void setSearchText(final String text) {
        mainFacade.getSearchField().setQuery(text);
    }

    public void unregister(ViewFileItem item) {
        // Recomputes the item's filterState. A search that does not match forces NOTOK; otherwise
        // filterEngine.evaluate decides.
        if (searchQuery == null || searchQuery.matches(item.getSelectedItem())) {
        	item.filterState = filterEngine.evaluate(item.getSelectedItem());
        } else {
        	item.filterState = EFilterState.NOTOK;
        }
    }

    public long getLastUpdated() {
        // The visible timestamp is used only when allowed: in verbose mode when the time machine
        // can move forward, otherwise when isPaginated is true. In every other case the result is
        // Long.MAX_VALUE.
        if (AppFlags.verbose) {
            return timeMachineFilter.canMoveForward() ? timeMachineFilter.getVisibleTimeStamp() : Long.MAX_VALUE;
        } else {
            return isPaginated() ? timeMachineFilter.getVisibleTimeStamp() : Long.MAX_VALUE;
        }
    }

    /**
     * Whether the logged-in account may look back in time: its pro flag (UserContainer.hasContent,
     * which the previous-version action asks too). False when the account settings cannot be read.
     */
    private boolean isPaginated() {
        try {
            // hasContent throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            return ElementFacade.getAccountSettings().hasContent();
        } catch (ItemEmptyException ix) {
        	return false;
        }
    }

    public TimeMachineFilter getTimeMachineFilter() {
        return timeMachineFilter;
    }
}
