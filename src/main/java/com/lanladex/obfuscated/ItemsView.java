/*
 * Builds a painted list of header rows, notification bars and item panels from the browser
 * facade's THUMB-view nodes, and turns mouse, rubber-band and keyboard input into selection
 * changes on that facade. init and fill walk the nodes the same way; fill also builds a new
 * ItemList, carries over hovered panels and disposes the old list. The facade holds the real
 * selection, while selectedItems holds panels only hovered, waiting for applySelection.
 * anchorIndex, cursorIndex and direction drive keyboard range selection. Repaint requests are
 * coalesced through updateLevel and run later through RefreshRunnable2.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.facade.EView;
import com.lanladex.facade.browser.items.items.EFilterState;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemsView implements ItemView, GraphicsPainter {
    private static final Logger log = LoggerFactory.getLogger(ItemsView.class);

    private BrowserFacade browserFacade;
    /**
     * Owns the content area the panels live in, and does all scrolling, refreshing and focus
     * handling.
     */
    ItemsPane container;

    /**
     * Raw list of PaintedListItem panels marked hovered by a rubber band or resolveClick; every
     * entry must be undisposed, and the list is set to null by dispose.
     */
    private ArrayList selectedItems = new ArrayList();
    ItemList itemList = new ItemList();

    private ItemsLayoutInfo layoutMetrics;
    private Point size;
    private Theme theme;
    /**
     * Item selected when the size last changed; applySelection or handleMouseUp scrolls to its
     * panel once it is selected, then clears this.
     */
    private ViewFileItem pendingItem;
    private int fontHeight;
    /**
     * Fixed end of a keyboard or shift-click range; cursorIndex is the moving end, and both are
     * indexes into itemList.
     */
    private int anchorIndex;
    private int cursorIndex;
    /**
     * Sign of cursorIndex minus anchorIndex (-1, 0 or 1), set after each key move; it decides the
     * scan order used to find the cursor on the next key press.
     */
    private int direction;

    /**
     * When true, onSizeChanged scrolls to the selected panel after relayout and then resets this
     * flag to false.
     */
    private boolean reselectOnResize = false;

    private MainWindow mainFacade;

    /**
     * Highest update status queued so far; starting at -1 lets any status from 0 to 3 be
     * scheduled.
     */
    byte updateLevel = -1;

    public ItemsView(ItemsPane parent, BrowserFacade browserFacade, Point size) {
        this.size = size;
        this.browserFacade = browserFacade;
        container = parent;
        theme = Theme.getInstance(Display.getCurrent());
        // A temporary GC measures the content area's font height once, and is disposed at once
        // because it holds a native resource.
        GC gc = new GC(parent.getContentArea());
        fontHeight = gc.getFontMetrics().getHeight();
        gc.dispose();
    }

    public void init(MainWindow mainFacade2) {
        mainFacade = mainFacade2;
        // Must run before the walk, because layoutMetrics is null until rebuildFactory creates it.
        rebuildFactory();
        TreeNode2[] leafs = browserFacade.getItemsFor(EView.THUMB);
        for (TreeNode2 leaf : leafs) {
            // Each visible node with state gets a header row; a collapsed node contributes only
            // that header, since continue skips its bar and children.
            if (leaf.isVisible()) {
                TreeItemAdapter node = leaf.getState();
                if (node != null) {
                    itemList.add(layoutMetrics.createItem(theme, node));
                    if (!node.isExpanded()) {
                        continue;
                    }
                }

                ViewMessage eventNode = leaf.getNodeKey();
                Composite parent1 = container.getContentArea();
                if (eventNode != null) {
                    itemList.add(layoutMetrics.createDetails(new NotificationBar(parent1, eventNode,
                            mainFacade2)));
                }

                if (leaf instanceof SortableGroupNode) {
                    SortableGroupNode group = (SortableGroupNode) leaf;
                    boolean onlyFolder = group.isFolded();
                    // Children whose filter state is NOTOK are only recorded as hidden. Any other
                    // child becomes either a selectable PaintedListItem or a CompositeWrapper. A
                    // RuntimeException for one child, including a failed cast, is logged and the
                    // rest are still added.
                    for (final ViewFileItem item : (ArrayList<ViewFileItem>) group.getChildren()) {
                        try {
                            EFilterState filterState2 = item.getFilterState();
                            if (filterState2 != EFilterState.NOTOK) {
                                ItemHit list = layoutMetrics.createPanel(parent1, item, onlyFolder, theme,
                                        fontHeight);
                                if (list instanceof PaintedListItem) {
                                    itemList.add((PaintedListItem) list);
                                } else {
                                    itemList.add((CompositeWrapper) list);
                                }
                            } else {
                                itemList.addHidden(item);
                            }
                        } catch (RuntimeException e) {
                            log.error("", e);
                        }
                    }
                }
            }
        }
    }

    public void selectFirst() {
        Selection selection = browserFacade.getSelection();
        if (!selection.isEmpty()) {
            // Only scrolls the first selected item's panel into view; the selection is left
            // unchanged.
            addItem(selection.getItems()[0]);
        }
    }

    public void paint(GC gc, int w, int h, Rectangle wrect, int dy) {
        Control focused = container.getDisplay().getFocusControl();

        boolean notFake;
        // True only when some control has focus and it is not a Text, StyledText or Tree.
        notFake = focused != null && !(focused instanceof Text) && !(focused instanceof StyledText)
                && !(focused instanceof Tree);
        itemList.paint(container.getContentArea(), gc, wrect, notFake);
    }

    public void dispose() {
        // Afterwards itemList, theme and selectedItems are null, so no other method of this view
        // may be called.
        assert Thread.currentThread() == FacadeApplication.getDisplay().getThread();// we need to be on the right thread
        itemList.dispose();
        itemList = null;
        theme.dispose();
        theme = null;
        selectedItems = null;
        if (layoutMetrics != null) {
            layoutMetrics.dispose();
            layoutMetrics = null;
        }
    }

    public ItemHit findItemAt(int x, int y, Rectangle wrect) {
        // x and y are relative to the visible window; adding the window origin gives content
        // coordinates, for example y=10 with wrect.y=300 looks up y=310.
        int absoluteX = x + wrect.x;
        int absoluteY = y + wrect.y;
        return itemList.getAt(absoluteX, absoluteY);
    }

    private PaintedListItem findSelectableAt(int x, int y, Rectangle wrect) {
        int absoluteX = x + wrect.x;
        int absoluteY = y + wrect.y;
        return itemList.getSelectableAt(absoluteX, absoluteY);
    }

    public void selectInRectangle(Rectangle screenMask, Rectangle wrect, boolean milestone) {
        // The caller's rectangle is shifted in place into content coordinates.
        screenMask.x += wrect.x;
        screenMask.y += wrect.y;
        clearSelectedItems();
        // In milestone mode only locked panels that touch the band are hovered, and they reach the
        // facade later through applySelection. Otherwise the facade selection is replaced at once
        // with every intersecting item.
        if (milestone) {
            for (PaintedListItem item : (ArrayList<PaintedListItem>) itemList.getSelectables()) {
                if (item.isLocked() && item.intersects(screenMask)) {
                    selectedItems.add(item);
                    item.setHovered(true);
                }
            }
        } else {
            ArrayList list1 = new ArrayList();
            for (PaintedListItem item : (ArrayList<PaintedListItem>) itemList.getSelectables()) {
                if (item.intersects(screenMask)) {
                    list1.add(item.getItem());
                }
            }
            browserFacade.setSelection((ViewFileItem[]) (list1.toArray(new ViewFileItem[list1.size()])));
        }
    }

    /**
     * Returns whether anything was cleared, so resolveClick repaints only when the hover state
     * actually changed.
     */
    private boolean clearSelectedItems() {
        if (!selectedItems.isEmpty()) {
            for (PaintedListItem item : (ArrayList<PaintedListItem>) selectedItems) {
                item.setHovered(false);
            }
            selectedItems.clear();
            return true;
        }
        return false;
    }

    public void onItemClick(int x, int y, Rectangle wrect) {
        PaintedListItem paintedListItem = findSelectableAt(x, y, wrect);
        if (paintedListItem != null) {
            // onRefresh may dispose the panel, hence the check. Selection is also skipped while an
            // update of level 2 or higher is queued.
            paintedListItem.onRefresh();
            if (!paintedListItem.isDisposed() && updateLevel < 2) {
                browserFacade.selectOnly(paintedListItem.getItem());
            }
        }
    }

    // selection:

    public void resetSelection() {
        clearSelectedItems();
    }

    /**
     * The view got the keyboard focus: the first selected item is scrolled into view.
     */
    public void activate() {
        selectFirst();
    }

    /**
     * The view lost the keyboard focus: a rubber band's hover selection not yet applied is
     * dropped.
     */
    public void deactivate() {
        clearSelectedItems();
    }

    /**
     * The painted items; null once the view is disposed.
     */
    public ItemList getModel() {
        return itemList;
    }

    public void onIdle() {
    }

    public void applySelection(boolean milestone) {
        // Items are copied out before clearSelectedItems empties the list.
        ViewFileItem[] items = new ViewFileItem[selectedItems.size()];
        int idx = 0;
        for (PaintedListItem item : (ArrayList<PaintedListItem>) selectedItems) {
            assert !item.isDisposed();
            items[idx++] = item.getItem();
        }

        clearSelectedItems();

        if (milestone) { // toggle selection
            browserFacade.toggleSelection(items);
        } else {
            // After a plain replace, a pendingItem left by a resize that is now selected is
            // scrolled into view and then forgotten.
            browserFacade.setSelection(items);
            if (pendingItem != null && pendingItem.isSelected()) {
                PaintedListItem component = findComponent(pendingItem);
                if (component != null) {
                    scrollToItem(component);
                }
                pendingItem = null;
            }
        }
    }

    public ItemHit getItemAtCoords(int x, int y) {
        return itemList.findAt(x, y);
    }

    public void clickSelect(int x, int y, Rectangle wrect, boolean milestone) {
        PaintedListItem paintedListItem = findSelectableAt(x, y, wrect);
        // Re-selects only on a miss or an unselected item, so clicking inside an existing
        // multi-selection keeps that selection.
        if (paintedListItem == null || !paintedListItem.getItem().isSelected()) {
            selectItemAt(x, y, wrect, milestone);
        }
    }

    public boolean handleMouseUp(int mouseX, int mouseY, Rectangle windowRect, boolean sceptic, boolean lagoonLayoutSelected, int count) {
        // With lagoonLayoutSelected nothing happens and false is returned. Otherwise a single
        // click always selects, and other counts go through clickSelect. The result is true only
        // when a pending item was found and scrollToItem reported true.
        if (!lagoonLayoutSelected) {
            if (count == 1) {
                selectItemAt(mouseX, mouseY, windowRect, sceptic);
            } else {
                clickSelect(mouseX, mouseY, windowRect, sceptic);
            }

            if (pendingItem != null && pendingItem.isSelected()) {
                PaintedListItem component = findComponent(pendingItem);
                if (component != null) {
                    boolean r = scrollToItem(component);
                    pendingItem = null;
                    return r;
                }
            }
        }
        return false;
    }

    public boolean selectItemAt(int mouseX, int mouseY, Rectangle windowRect,
                                boolean milestone) {
        ItemHit item = findItemAt(mouseX, mouseY, windowRect);
        if (item == null) {
            // A click on empty space clears the selection except in milestone mode, where it is
            // left alone.
            if (!milestone) {
                browserFacade.clearSelection();
            }
            return false;
        }

        int absoluteX = mouseX + windowRect.x;
        int absoluteY = mouseY + windowRect.y;
        // Non-panel items, and clicks on a panel's own control, are passed to onInteract; a click
        // elsewhere on a panel selects or toggles its item.
        if (!(item instanceof PaintedListItem) || ((PaintedListItem) item).hitsControl(absoluteX, absoluteY)) {
            item.onInteract(container, windowRect, absoluteX, absoluteY);

        } else {
            ViewFileItem realItem = ((PaintedListItem) item).getItem();
            if (milestone) {
                browserFacade.toggleSelection(new ViewFileItem[]{realItem});
            } else {
                browserFacade.setSelection(new ViewFileItem[]{realItem});
            }
        }

        return true;
    }

    // layout
    public ItemsLayoutInfo getItemFactory() {
        return layoutMetrics;
    }

    private void rebuildFactory() {
        if (layoutMetrics != null) {
            layoutMetrics.dispose();
        }
        // The old layout is disposed before replacement. The new one depends on the content area
        // and the current folder's scope, so truncation flags are recomputed right after.
        layoutMetrics = new ItemLayout(container.getContentArea(), browserFacade.getFolder().getScope());
        updateScrollables();
    }

    private void updateScrollables() {
        final TreeNode2[] visibleGroups = browserFacade.getItemsFor(EView.THUMB);
        for (TreeNode2 node : visibleGroups) {
            if (node.isVisible() && node instanceof TruncatableView) {
                TruncatableView tree = (TruncatableView) node;
                if (!tree.isFolded()) {
                    // A group is marked truncated when it has more entries than getMinHeight; with
                    // 4, a size of 6 gives true and a size of 4 gives false. Folded groups keep
                    // their previous flag.
                    boolean truncated = tree.size() > layoutMetrics.getMinHeight();
                    tree.setTruncated(truncated);
                }
            }
        }
    }

    public void layout() {
        rebuildFactory();
        // Existing items are re-attached to the new layout instead of being recreated;
        // refreshLayout is the path that rebuilds the list through fill.
        for (ItemHit item : (ArrayList<ItemHit>) itemList.getAllItems()) {
            layoutMetrics.setListener(item);
        }

        container.refresh();
        container.updateScrollBars(false);
    }

    void refreshLayout(boolean onTop) {
        // Does nothing once the content area is disposed.
        if (!container.getContentArea().isDisposed()) {
            rebuildFactory();
            fill();

            container.refresh();
            container.updateScrollBars(onTop);
        }
    }

    private void fill() {
        assert Thread.currentThread() == FacadeApplication.getDisplay().getThread();// we need to be on the right thread
        // The old list stays alive until the new one is filled, so new panels are created before
        // the old ones are disposed at the end.
        ItemList oldItemList = itemList;
        ArrayList oldSelection = selectedItems;
        TreeNode2[] leafs = browserFacade.getItemsFor(EView.THUMB);

        itemList = new ItemList(leafs.length);

        // An empty old selection is simply reused. Otherwise a fresh list is made, so oldSelection
        // stays intact while the loop matches against it.
        selectedItems = oldSelection.isEmpty() ? oldSelection : new ArrayList(selectedItems.size());
        for (TreeNode2 leaf : leafs) {
            if (leaf.isVisible()) {
                TreeItemAdapter node = leaf.getState();
                if (node != null) {
                    itemList.add(layoutMetrics.createItem(theme, node));
                    if (!node.isExpanded()) {
                        continue;
                    }
                }

                ViewMessage eventNode = leaf.getNodeKey();
                Composite parent = container.getContentArea();
                if (eventNode != null) {
                    // Unlike init, the bar here gets the theme's colours.
                    NotificationBar f = new NotificationBar(parent, eventNode, mainFacade);
                    f.setForeground(theme.getForegroundColor());
                    f.setBackground(theme.getBackgroundColor());
                    itemList.add(layoutMetrics.createDetails(f));
                }

                if (leaf instanceof SortableGroupNode) {
                    SortableGroupNode group = (SortableGroupNode) leaf;
                    boolean onlyFolder = group.isFolded();
                    for (final ViewFileItem item : (ArrayList<ViewFileItem>) group.getChildren()) {
                        try {
                            EFilterState filterState = item.getFilterState();
                            if (filterState != EFilterState.NOTOK) {
                                ItemHit list = layoutMetrics.createPanel(parent, item, onlyFolder, theme,
                                        fontHeight);
                                if (list instanceof PaintedListItem) {
                                    PaintedListItem f = (PaintedListItem) list;
                                    itemList.add(f);
                                    // A new panel whose item isSameItem as any previously hovered
                                    // panel is hovered again, so a rubber-band state survives the
                                    // rebuild.
                                    for (PaintedListItem old : (ArrayList<PaintedListItem>) oldSelection) {
                                        if (old.getItem().isSameItem(item)) {
                                            f.setHovered(true);
                                            assert !list.isDisposed();
                                            selectedItems.add(f);
                                        }
                                    }
                                } else {
                                    itemList.add((CompositeWrapper) list);
                                }
                            } else {
                                itemList.addHidden(item);
                            }
                        } catch (RuntimeException e) {
                            log.error("fill - @robin", e);
                        }
                    }
                }
            }
        }
        // Disposing the old list also disposes the old hovered panels, which is why selectedItems
        // now holds only new panels.
        oldItemList.dispose();
        itemList.check();
        for (PaintedListItem item : (ArrayList<PaintedListItem>) selectedItems) {
            assert !item.isDisposed();
        }
    }

    // mouse
    public ItemActions resolveClick(Point point, Rectangle windowRect) {
        // A null point counts as a miss. A miss drops any hovered panels and returns the facade's
        // content model; a hit returns the panel's item.
        PaintedListItem item = point == null ? null : findSelectableAt(point.x, point.y, windowRect);
        if (item == null) {
            if (clearSelectedItems()) {
                // With updateLevel already 0 or higher, update(0) repaints at once instead of
                // queueing.
                update((byte) 0);
            }
            return browserFacade.getContentModel();
        }
        // A locked panel that is not yet hovered becomes the only hovered panel; a hovered or
        // unlocked one leaves the hover list as it is.
        if (!item.isHovered() && item.isLocked()) {
            clearSelectedItems();
            item.setHovered(true);
            assert !item.isDisposed();
            selectedItems.add(item);
            update((byte) 0);
        }

        return item.getItem();
    }


    // window

    public void onSizeChanged(Point size) {
        // Only a real size change relays out. The selected item is remembered in pendingItem
        // first, so a later selection handler can scroll back to it.
        if (!this.size.equals(size)) {
            PaintedListItem component = findSelectedItem();
            pendingItem = component == null ? null : component.getItem();
            this.size = size;
            layout();

            if (reselectOnResize && component != null) {
                scrollToItem(component);
                reselectOnResize = false;
            }
        }
    }

    private PaintedListItem findSelectedItem() {
        Selection selection = browserFacade.getSelection();
        if (selection.isEmpty()) {
            return null;
        }
        // Panel of the first selected item, or null when that item has no panel in the list.
        return findComponent(selection.getItems()[0]);
    }

    public void addItem(ViewFileItem item) {
        if (!isDisposed()) {
            PaintedListItem component = findComponent(item);
            if (component != null) {
                scrollToItem(component);
            }
        }
    }

    public PaintedListItem findComponent(ViewFileItem item) {
        return itemList.find(item);
    }

    public boolean scrollToItem(ItemHit waterfallItem) {
        if (waterfallItem instanceof PaintedListItem) {
            // With getMinHeight 4 and 10 items, indexes 0 to 3 scroll to the top, and indexes
            // above 10-1-(10%4)=7, so 8 and 9, scroll to the bottom. scrollToReveal then runs in
            // every case, and its result is returned.
            int index = itemList.getAllItems().indexOf((PaintedListItem) waterfallItem);
            if (index < layoutMetrics.getMinHeight()) {
                container.scrollToTop();
            }
            if (index > itemList.countItems() - 1 - itemList.countItems() % layoutMetrics.getMinHeight()) {
                container.scrollToBottom();
            }
        }

        return container.scrollToReveal(waterfallItem.getBounds());
    }

    public void refreshContent() {
        throw new NotPossibleException();
    }

    /**
     * Range mode with an existing selection selects from the anchor panel to the clicked one.
     * Otherwise an unselected item is selected only when not sceptic, and the anchor and cursor
     * move to the clicked index. An out-of-range anchorIndex is swallowed, leaving the selection
     * as it was. The result reports whether anything was under the point.
     */
    public boolean handleSelectClick(int upX, int upY, Rectangle wrect, boolean sceptic, boolean lagoonLayoutSelected) {
        int absoluteX = upX + wrect.x;
        int absoluteY = upY + wrect.y;
        ItemHit item = itemList.getAt(absoluteX, absoluteY);

        if (item == null) {
            if (!lagoonLayoutSelected && !sceptic) {
                browserFacade.clearSelection();
            }
        } else if (item instanceof PaintedListItem && ((PaintedListItem) item).containsInBounds(absoluteX, absoluteY)) {
            try {
                PaintedListItem selectable = (PaintedListItem) item;
                ViewFileItem real = selectable.getItem();
                if (lagoonLayoutSelected && !browserFacade.getSelection().isEmpty()) {
                    ViewFileItem[] itemsBetween = getItemsBetween(selectable,
                            itemList.get(anchorIndex));
                    browserFacade.setSelection(itemsBetween);
                } else {
                    if (!real.isSelected()) {
                        if (!sceptic) {
                            browserFacade.setSelection(new ViewFileItem[]{real});
                            anchorIndex = cursorIndex = itemList.indexOf(selectable);
                        } else {
                            anchorIndex = cursorIndex = itemList.indexOf(selectable);
                        }
                    } else {
                        anchorIndex = cursorIndex = itemList.indexOf(selectable);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }

        return item == null ? false : true;
    }

    private ViewFileItem[] getItemsBetween(PaintedListItem selectable,
                                    PaintedListItem itemList) {
        int start = this.itemList.indexOf(selectable);
        int end = this.itemList.indexOf(itemList);
        if (start != -1 && end != -1) {
            if (start > end) {
                // XOR swap. For start=5 and end=2, i=7, then end becomes 7^2=5 and start becomes
                // 7^5=2, so the inclusive range 2..5 yields 4 items.
                int i = start ^ end;
                int tmp = i ^ end;
                end = tmp;
                start = i ^ tmp;
            }

            ViewFileItem[] r = new ViewFileItem[end - start + 1];
            for (int i = 0; i < r.length; i++) {
                r[i] = this.itemList.get(i + start).getItem();
            }
            return r;
        }
        // When either panel is not in the list, an empty array is returned (the assert fires only
        // with assertions enabled).
        assert false;
        return new ViewFileItem[0];
    }

    public void handleKeyNavigation(int dircode, boolean isShiftDown) {
        if (itemList.hasItems()) {
            PaintedListItem itemSelected = null;
            if (!browserFacade.getSelection().isEmpty()) {
                int[] indexOrder = new int[itemList.countItems()];
                // The scan order follows the last direction: backwards for -1, so the cursor ends
                // on the lowest selected index; forwards otherwise, so it ends on the highest. In
                // both cases the cursor lands on the end of the range farthest from the anchor.
                switch (direction) {
                    case -1:
                        for (int a = 0, b = itemList.countItems() - 1; b >= 0; b--, a++) {
                            indexOrder[a] = b;
                        }
                        break;
                    case 0:
                    case 1:
                        for (int i = 0; i < itemList.countItems(); i++) {
                            indexOrder[i] = i;
                        }
                        break;
                }
                int selectCount = browserFacade.getSelection().size();
                for (int i : indexOrder) {
                    ViewFileItem item = itemList.get(i).getItem();
                    if (item.isSelected()) {
                        cursorIndex = i;
                        itemList.get(i);
                        // With exactly one selected item, the anchor resets to it and the scan
                        // stops.
                        if (selectCount == 1) {
                            anchorIndex = i;
                            break;
                        }
                    }
                }

                int target = computeNextIndex(dircode);
                // The target is clamped into 0..count-1 as well, so an empty step never indexes
                // past the list.
                target = Math.max(0, Math.min(itemList.countItems() - 1, target));
                // Shift extends a contiguous range from the anchor to the target. Without
                // shift, the selection moves and the anchor follows it.
                if (isShiftDown) {
                    int from = Math.min(anchorIndex, target);
                    int to = Math.max(anchorIndex, target);
                    // For example, anchor 3 and target 6 give the 4 items at indexes 3 to 6.
                    ViewFileItem[] gallery = new ViewFileItem[to - from + 1];
                    for (int i = 0; i < gallery.length; i++) {
                        gallery[i] = itemList.get(i + from).getItem();
                    }
                    browserFacade.setSelection(gallery);
                    scrollToItem(itemList.get(target));
                } else {
                    PaintedListItem item = itemList.get(target);
                    browserFacade.setSelection(new ViewFileItem[]{item.getItem()});
                    scrollToItem(item);
                    anchorIndex = target;
                }

                cursorIndex = target;
                if (cursorIndex == anchorIndex) {
                    direction = 0;
                } else {
                    direction = cursorIndex > anchorIndex ? 1 : -1;
                }
                container.refresh();
            } else {
                // With no selection, the page keys move the scroll bar by one page and Home and
                // End scroll. Other keys select the first selectable panel fully inside the
                // visible area, or else the first one that is only partly visible.
                anchorIndex = 0;
                cursorIndex = 0;
                switch (dircode) {
                    case SWT.PAGE_UP:
                        if (container.getVerticalBar().isVisible()) {
                            container.getVerticalBar().setSelection(
                                    container.getVerticalBar().getSelection() - container.getVerticalBar().getPageIncrement());
                            container.refresh();
                        }
                        break;
                    case SWT.PAGE_DOWN:
                        if (container.getVerticalBar().isVisible()) {
                            container.getVerticalBar().setSelection(
                                    container.getVerticalBar().getSelection() + container.getVerticalBar().getPageIncrement());
                            container.refresh();
                        }
                        break;
                    case SWT.HOME:
                        container.scrollToTop();
                        break;
                    case SWT.END:
                        container.scrollToBottom();
                        break;
                    default:
                        PaintedListItem lowest = null;
                        Rectangle visibleRect = container.getVisibleArea();
                        for (ItemHit item : (ArrayList<ItemHit>) itemList.getSelectables()) {
                            Rectangle componentRect = item.getBounds();
                            if (visibleRect.contains(componentRect.x, componentRect.y) &&
                                    visibleRect.contains(componentRect.x + componentRect.width,
                                            componentRect.y + componentRect.height)) {
                                itemSelected = (PaintedListItem) item;
                                break;
                            } else if (lowest == null && visibleRect.intersects(item.getBounds())) {
                                lowest = (PaintedListItem) item;

                            }
                        }

                        if (itemSelected == null) {
                            itemSelected = lowest;
                        }
                        if (itemSelected != null) {
                            browserFacade.setSelection(new ViewFileItem[]{itemSelected.getItem()});
                            scrollToItem(itemSelected);
                        }
                        break;
                }
            }
        }
    }

    /**
     * getMinHeight is the step for up and down, and getMinWidth the step for page keys; a move
     * that would leave the list keeps the cursor. With getMinHeight 4, 10 items and cursor 7,
     * ARROW_DOWN gives 11, so the cursor stays at 7 and the view scrolls to the bottom.
     */
    private int computeNextIndex(int dircode) {
        int nextIndex = cursorIndex;
        switch (dircode) {
            case SWT.ARROW_DOWN:
                nextIndex = cursorIndex + layoutMetrics.getMinHeight();
                if (nextIndex >= itemList.countItems()) {
                    nextIndex = cursorIndex;
                    container.scrollToBottom();
                }
                break;
            case SWT.ARROW_UP:
                nextIndex = cursorIndex - layoutMetrics.getMinHeight();
                if (nextIndex < 0) {
                    nextIndex = cursorIndex;
                }
                break;
            case SWT.ARROW_LEFT:
                nextIndex = cursorIndex - 1;
                if (nextIndex < 0) {
                    nextIndex = cursorIndex;
                }
                break;
            case SWT.ARROW_RIGHT:
                nextIndex = cursorIndex + 1;
                if (nextIndex >= itemList.countItems()) {
                    nextIndex = cursorIndex;
                }
                break;
            case SWT.PAGE_UP:
                nextIndex = cursorIndex - layoutMetrics.getMinWidth();
                if (nextIndex < 0) {
                    nextIndex = cursorIndex;
                    // Falls back to the same column in the first row: cursor 7 with getMinHeight 4
                    // becomes 3.
                    while (nextIndex >= layoutMetrics.getMinHeight()) {
                        nextIndex -= layoutMetrics.getMinHeight();
                    }
                }
                break;
            case SWT.PAGE_DOWN:
                nextIndex = cursorIndex + layoutMetrics.getMinWidth();
                if (nextIndex >= itemList.countItems()) {
                    nextIndex = cursorIndex;
                    // Falls back to the same column in the last row that can be reached: with 10
                    // items, getMinHeight 4 and cursor 1, it steps 1, 5, 9 and stops because 9 is
                    // greater than 5.
                    while (nextIndex <= itemList.countItems() - 1 - layoutMetrics.getMinHeight()) {
                        nextIndex += layoutMetrics.getMinHeight();
                    }
                    container.scrollToBottom();
                }
                break;
            case SWT.HOME:
                nextIndex = 0;
                break;
            case SWT.END:
                nextIndex = itemList.countItems() - 1;
                break;
            default:
                // Only arrow, page, Home and End codes are accepted here.
                throw new ApplicationRuntimeException("Unexpected dircode: " + dircode);
        }
        return nextIndex;
    }

    public void onActivate() {
        // Activation is skipped only when the ItemFlagsProvider mode is 1.
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() != 1) {
            browserFacade.activateSelected();
        }
    }

    public void refresh() {
        // Queues the highest level, 3.
        update((byte) 3);
        Display display = container.getDisplay();
        Control focusControl = display.getFocusControl();
        boolean focusOnText = focusControl instanceof Text;
    }

    public void setItems(ViewFileItem[] items) {
        update((byte) 1);
    }

    public void reload() {
        update((byte) 2);
    }

    public void refreshMessages() {
        update((byte) 2);
    }

    public void clear() {
        update((byte) 0);
    }

    /**
     * Schedules RefreshRunnable2 asynchronously only when the status is above every level already
     * queued. For example, with updateLevel 1, refresh() queues level 3; a later reload() at 2 is
     * dropped, and clear() at 0 just repaints immediately.
     */
    private void update(byte status) {
        if (status > updateLevel) {
            updateLevel = status;
            FacadeApplication.asyncExecWidget(container, new RefreshRunnable2(this, status));
        } else if (status == 0) {
            container.refresh();
        }
    }

    public ViewFileItem[] getClickedItems(int upX, int upY, Rectangle wrect) {
        PaintedListItem paintedListItem = findSelectableAt(upX, upY, wrect);
        if (paintedListItem == null) {
            return null;
        }
        // A click on a selected item returns the whole selection; otherwise only the clicked item
        // is selected and returned.
        if (paintedListItem.getItem().isSelected()) {
            return browserFacade.getSelection().getItems();
        } else {
            browserFacade.selectOnly(paintedListItem.getItem());
            return new ViewFileItem[]{paintedListItem.getItem()};
        }
    }

    public boolean isDisposed() {
        // Reflects the container's disposal, not whether dispose() has run on this view.
        return container.isDisposed();
    }

    public void grabFocus() {
        if (!container.isDisposed()) {
            container.forceFocus();
        }
    }

    public Control getControl() {
        return container;
    }
}
