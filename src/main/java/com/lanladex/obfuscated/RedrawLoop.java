/*
 * Redraws a model panel every 1000 / 20 = 50 ms by rescheduling itself on the current display
 * until the panel is disposed. The constructor starts the loop, so it must run on the SWT UI
 * thread, where Display.getCurrent is set.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;

/**
 * Triggers a redraw event on model panel
 */
public class RedrawLoop implements Runnable {

    ModelPanel panel;

    public RedrawLoop(ModelPanel panel) {
        this.panel = panel;
        run();
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        if (!panel.isDisposed()) {
            panel.redraw();
            Display.getCurrent().timerExec(1000 / 20, this);
        }
    }
}
