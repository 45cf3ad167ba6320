/*
 * Selection handler for a LogWindow: on click, it passes the owner's log file and the shell's
 * display to the IconCache service's loadImage.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowserLinkListener extends SelectionAdapter {
    final LogWindow owner;

    BrowserLinkListener(LogWindow logWindow) {
        owner = logWindow;
    }

    public void widgetSelected(SelectionEvent e) {
        // Does nothing when no log file is set.
        if (owner.logFile != null) {
            // The service is looked up again on every click instead of being stored in a field.
            IconCache browserLauncher = FacadeApplication.getService(IconCache.class);
            browserLauncher.loadImage(owner.shell.getDisplay(), owner.logFile);
        }
    }
}
