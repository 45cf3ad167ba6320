/*
 * Shows a busy cursor on the main window's shell while the status manager reports the window as
 * neither writable nor read-only, unless the item-flags service reports mode 1. Call refresh after
 * the status changes to apply this.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class BusyCursorManager {

    private Shell shell;

    private NavigationFacade status;

    public BusyCursorManager(final Shell mainWindowShell, final MainWindow view, final NavigationFacade mainWindowStatusManager) {
        this.shell = mainWindowShell;
        this.status = mainWindowStatusManager;
    }

    public boolean isBusy() {
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
            return false;
        }
        if (this.status.isWritable() || this.status.isReadOnly()) {
            return false;
        }
		return true;
    }

    public void refresh() {
        final boolean busy = isBusy();

        // A non-null shell cursor counts as busy being shown, so the cursor is only set or cleared
        // when the wanted state differs from the shown one.
        if ((shell.getCursor() != null) != busy) {
            if (busy) {
                if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
                    shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
                } else {
                    shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
                }
            } else {
                shell.setCursor(null);
            }
        }
    }
}
