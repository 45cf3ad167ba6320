package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A click on the tray icon runs the menu's default entry (SystrayShowAction); a click that arrives
 * while it still runs is ignored.
 */
class ReentrantSelectionListener implements SelectionListener {
    final TrayController owner;

    private boolean running;

    ReentrantSelectionListener(TrayController controller) {
        this.owner = controller;
    }

    public void widgetSelected(SelectionEvent e) {
        if (running) {
            return;
        }
        running = true;
        try {
            new SystrayShowAction(owner).performAction(null, 0);
        } finally {
            running = false;
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    }
}
