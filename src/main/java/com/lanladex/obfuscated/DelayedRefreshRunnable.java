package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the pane's delayed refresh from the display thread, where timerExec must be called.
 */
class DelayedRefreshRunnable implements Runnable {
    final FileDetailsPane pane;
    private final Display display;
    private final int delay;

    DelayedRefreshRunnable(FileDetailsPane pane, Display display, int delay) {
        this.pane = pane;
        this.display = display;
        this.delay = delay;
    }

    public void run() {
        if (!display.isDisposed()) {
            display.timerExec(delay, pane.refreshTask);
        }
    }
}
