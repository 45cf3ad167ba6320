/*
 * Forwards each call to a MenuBuilder over an SWT Menu, one builder method per call: for example
 * removeEntry adds a check item, deleteEntry a radio item, and removeItem and updateItem add right
 * and left items.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Menu;

public class MenuWrapper {
    MenuBuilder builder;

    /**
     * Starts false and no method here sets it; isActive reports it.
     */
    boolean active;

    public MenuWrapper(Menu m) {
        builder = new MenuBuilder(m);
        active = false;
    }

    public void addSeparator() {
        builder.addSeparator();
    }

    public void addItem(AbstractItemContainer a) {
        builder.addEnabledItem(a);
    }

    public void addEntry(MenuAction a) {
        builder.addEnabledControl(a);
    }

    public void removeEntry(MenuAction a) {
        builder.addCheckItem(a);
    }

    public void deleteEntry(MenuAction a) {
        builder.addRadioItem(a);
    }

    public void appendEntry(MenuAction a) {
        builder.addEnabledControl(a);
    }

    public void removeItem(AbstractItemContainer a) {
        builder.addEnabledRightItem(a);
    }

    public void updateItem(AbstractItemContainer a) {
        builder.addEnabledLeftItem(a);
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isActive() {
        return active;
    }
}
