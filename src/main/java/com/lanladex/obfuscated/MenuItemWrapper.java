/*
 * Menu item that listens to its action, mirroring the action's enabled state, label and
 * accelerator onto the SWT item while the item is alive.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Menu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuItemWrapper extends MenuItemAction implements StatusListener2 {

    private final static Logger log = LoggerFactory.getLogger(MenuItemWrapper.class);

    public MenuItemWrapper(Menu menu, ActionItem action, int style) {
        super(menu, action, style);
        action.setStateListener(this); // callback for enabled/disabled and label text state
    }

    public void setEnabled(boolean enabled) {
        // Updates may arrive after the menu item is disposed; they are ignored then.
        if (!this.getMenuItem().isDisposed()) this.getMenuItem().setEnabled(enabled);
    }

    public void setLabel(String label, int shortcut) {
        if (!this.getMenuItem().isDisposed()) {
            this.getMenuItem().setText(label);
            // A shortcut of 0 leaves the current accelerator unchanged.
            if (shortcut != 0) this.getMenuItem().setAccelerator(shortcut);
        }
    }

    public static MenuItemDecorator create(Menu menu, ActionItem action, int style) {
        try {
            // An SWTError during construction is logged with the action and null is returned, so
            // callers must handle null.
            return new MenuItemWrapper(menu, action, style);
        } catch (SWTError e) {
            log.error(action.toString(), e);
        }
        return null;
    }

}
