/*
 * Adds items to an SWT menu and inserts separators lazily. addSeparator only records a request,
 * and the separator is created just before the next item is added. A request made before any item
 * does nothing, and repeated requests before the next item still give one separator. The public
 * add methods skip null actions and actions that are hidden or cannot run, and they choose push,
 * check or radio style.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MenuBuilder {

    private Menu parent;
    private boolean pendingSeparator;
    private int itemCount;

    public MenuBuilder(Menu parent) {
        this.parent = parent;
        this.itemCount = 0;
        this.pendingSeparator = false;
    }

    private void addControl(MenuAction action, int style) {
        ensureSeparator();
         MenuItemAction.create(parent, action, style);
    }

    private void addCheckControl(ActionItem action, int style) {
        ensureSeparator();
         MenuItemWrapper.create(parent, action, style);
    }

    public SubMenuItem addItem(AbstractItemContainer fm, int style) {
        ensureSeparator();
        return new SubMenuItem(parent, fm, style);
    }

    public void addSeparator() {
        // Since nothing has been added at the start, no request is recorded, so the menu never
        // begins with a separator.
        if (itemCount > 0) {
            pendingSeparator = true;
        }
    }

    private void ensureSeparator() {

        if (pendingSeparator) {
            pendingSeparator = false;
            new MenuItem(parent, SWT.SEPARATOR);
            // The count starts again at 1 for the item being added after the separator, so a
            // following addSeparator is honoured.
            itemCount = 1;
        } else {
            itemCount++;
        }
    }

    public void addItem(MenuAction action) {
        if (action != null && action.isVisible()) {
            // ActionItem actions go through MenuItemWrapper and all other actions through
            // MenuItemAction, both in push style.
            if (action instanceof ActionItem) {
                addCheckControl((ActionItem) action, SWT.PUSH);
            } else {
                addControl(action, SWT.PUSH);
            }
        }
    }

    public void addCheckItem(MenuAction action) {
        if (action != null && action.isVisible()) {
            addControl(action, SWT.CHECK);
        }
    }

    public void addRadioItem(MenuAction action) {
        if (action != null && action.isVisible()) {
            addControl(action, SWT.RADIO);
        }
    }

    public void addEnabledControl(MenuAction action) {
        // Filters on canRun, unlike addItem, addCheckItem and addRadioItem, which filter on
        // isVisible.
        if (action != null && action.canRun()) {
            addControl(action, SWT.PUSH);
        }
    }

    public SubMenuItem addEnabledItem(AbstractItemContainer fm) {
        return fm == null || !fm.canRun() ? null : addItem(fm, SWT.PUSH);
    }

    /**
     * The Right variants use check style and the Left variants radio style. Each returns null when
     * nothing is added.
     */
    public SubMenuItem addEnabledRightItem(AbstractItemContainer fm) {
        return fm == null || !fm.canRun() ? null : addItem(fm, SWT.CHECK);
    }

    public SubMenuItem addEnabledLeftItem(AbstractItemContainer fm) {
        return fm == null || !fm.canRun() ? null : addItem(fm, SWT.RADIO);
    }

    public SubMenuItem addSubMenu(AbstractItemContainer fm) {
        return fm == null || !fm.isVisible() ? null : addItem(fm, SWT.PUSH);
    }

    public SubMenuItem addVisibleLeftItem(AbstractItemContainer fm) {
        return fm == null || !fm.isVisible() ? null : addItem(fm, SWT.RADIO);
    }

    public SubMenuItem addVisibleRightItem(AbstractItemContainer fm) {
        return fm == null || !fm.isVisible() ? null : addItem(fm, SWT.CHECK);
    }
}
