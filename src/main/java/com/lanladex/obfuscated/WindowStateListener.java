/*
 * Keeps FolderViewSettings in step with the browser shell. On every move or resize it records
 * whether the shell is maximized, and only when it is not does it store the new location or size.
 * This keeps the stored bounds those of the last non-maximized window.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

class WindowStateListener extends ControlAdapter {
    final BrowserWindow owner;
    private final FolderViewSettings windowState;

    WindowStateListener(BrowserWindow owner, FolderViewSettings windowState) {
        this.owner = owner;
        this.windowState = windowState;
    }

    @Override
    public void controlMoved(ControlEvent e) {
        windowState.setSelected(owner.shell.getMaximized());
        if (!owner.shell.getMaximized()) {
            Point location = owner.shell.getLocation();
            windowState.setPosition(location.x, location.y);
        }
    }

    @Override
    public void controlResized(ControlEvent e) {
        windowState.setSelected(owner.shell.getMaximized());
        if (!owner.shell.getMaximized()) {
            Point size = owner.shell.getSize();
            windowState.setSize(size.x, size.y);
        }
    }
}
