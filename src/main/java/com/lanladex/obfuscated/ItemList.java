package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * This class implements a List of heterogenous ExplorerItems.<br>
 * <br>
 * It provides:
 * <ul>
 * <li> All items: static ArrayList<ExplorerItem>
 * <li> Clickable items: dynamic ArrayList<PaintedListItem> (ExplorerItems
 * that can be opened by doubleclicking, i.e. [Show parent directory] and files
 * it contains)
 * <li> Disposable items: dynamic ArrayList<ItemHit>
 * </ul>
 * 
 * All three lists are guaranteed to have items in the same order
 * 
 * Clients are advised to:
 * <ul>
 * <li> do not change the size of the list after creation
 * <li> dispose items that they create on collection insertion
 * </ul>
 */
public class ItemList {

    /**
     * list that contains all items of table, both painted and unpainted <br>
     * not that all items except PaintedListIterm are not clickable
     */
    private ArrayList allItems;

    /**
     * list that contains all clickable items of table <br>
     * not that there are clickable items that are not PaintedListIterm, e.g.
     * "load more items..."
     */
    private ArrayList clickableItems;

    /**
     * list that contains all non-PaintedItem items of table (= those that have
     * to be disposed)
     */
    private ArrayList disposables;

    private ArrayList resources;

    public ItemList() {
        allItems = new ArrayList();
        clickableItems = new ArrayList();
        disposables = new ArrayList();
        resources = new ArrayList();
    }

    /**
     * Capacities are presized. For example, estimatedSize 20 gives 220 slots for all items and 200
     * for clickables.
     */
    public ItemList(int estimatedSize) {
        allItems = new ArrayList(estimatedSize * 11);
        clickableItems = new ArrayList(estimatedSize * 10);
        disposables = new ArrayList();
        resources = new ArrayList();
    }

    /**
     * Handles go into allItems and disposables but are never clickable.
     */
    public void add(ItemHit item) {
        assert !item.isDisposed();
        allItems.add(item);
        disposables.add(item);
    }

    /**
     * Clickables keep their order of addition, which get and indexOf indices
     * follow.
     */
    public void add(PaintedListItem item) {
        assert !item.isDisposed();
        allItems.add(item);
        clickableItems.add(item);
    }

    /**
     * Plain items appear only in allItems.
     */
    public void add(CompositeWrapper item) {
        assert !item.isDisposed();
        allItems.add(item);
    }

    /**
     * Items paint in insertion order, so later items draw over earlier ones, and each item decides
     * whether it is visible.
     */
    public void paint(Composite parent, GC gc, Rectangle targetRect, boolean paintAlternativeBackground) {
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            ItemHit item = (ItemHit) it.next();
            item.paintIfVisible(parent, gc, targetRect, paintAlternativeBackground);
        }
    }

    /**
     * Disposes every item, then releases each registered resource once per registration, matching
     * the acquire in addHidden.
     */
    public void dispose() {
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            ItemHit item = (ItemHit) it.next();
            item.dispose();
        }
        Iterator res = resources.iterator();
        while (res.hasNext()) {
            ViewFileItem item = (ViewFileItem) res.next();
            item.release();
        }
        // Once these lists are null, any further use of this list fails. The disposables list is
        // kept.
        allItems = null;
        clickableItems = null;
        resources = null;
        // disposables will be disposed as items
    }

    /**
     * Find the item in list under the cursor
     */
    public ItemHit getAt(int mouseX, int mouseY) {
        // The first hit in insertion order wins. Returns null when nothing is hit.
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            ItemHit curItem = (ItemHit) it.next();
            if (curItem.hitTest(mouseX, mouseY)) {
                return curItem;
            }
        }
        return null;
    }

    /**
     * Return the item that has been clicked
     */
    public PaintedListItem getSelectableAt(int mouseX, int mouseY) {
        // Only clickables are searched, using their bounds.
        Iterator it = clickableItems.iterator();
        while (it.hasNext()) {
            PaintedListItem curItem = (PaintedListItem) it.next();
            if (curItem.containsInBounds(mouseX, mouseY)) {
                return curItem;
            }
        }
        return null;
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList getAllItems() {
        return allItems;
    }

    /**
     * Asserts that no item of the list has been disposed.
     */
    public void check() {
        Iterator itr = allItems.iterator();
        while (itr.hasNext()) {
            ItemHit item = (ItemHit) itr.next();
            assert !item.isDisposed();
        }
    }

    /**
     * Return the clickable item that shows the given file item
     */
    public PaintedListItem find(ViewFileItem seledItem) {
        Iterator it = clickableItems.iterator();
        while (it.hasNext()) {
            PaintedListItem curItem = (PaintedListItem) it.next();
            // Compares by identity, not equals.
            if (curItem.getItem() == seledItem) {
                return curItem;
            }
        }
        return null;
    }

    /**
     * Throws if the index is outside the clickables.
     */
    public PaintedListItem get(int index) {
        return (PaintedListItem) clickableItems.get(index);
    }

    public int indexOf(PaintedListItem item) {
        return clickableItems.indexOf(item);
    }

    public boolean hasItems() {
        return !clickableItems.isEmpty();
    }

    /**
     * Counts clickables only, not all items.
     */
    public int countItems() {
        return clickableItems.size();
    }

    public ArrayList getSelectables() {
        return clickableItems;
    }

    /**
     * The first item whose onMouseDown accepts the point is returned; later items are not asked.
     */
    public ItemHit findAt(int mouseX, int mouseY) {
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            ItemHit curItem = (ItemHit) it.next();
            if (curItem.onMouseDown(mouseX, mouseY)) {
                return curItem;
            }
        }
        return null;
    }

    /**
     * Acquired before storing. Registering the same resource twice acquires it twice and releases
     * it twice in dispose.
     */
    public void addHidden(ViewFileItem resource) {
        resource.acquire();
        resources.add(resource);
    }

}
