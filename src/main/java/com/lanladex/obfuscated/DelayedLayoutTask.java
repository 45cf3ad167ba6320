package com.lanladex.obfuscated;

/**
 * Lays out the parent of the panel, unless the panel was disposed before the task ran.
 */
class DelayedLayoutTask implements Runnable {
    final PropertyPanel panel;

    DelayedLayoutTask(PropertyPanel panel) {
        this.panel = panel;
    }

    public void run() {
        if (!panel.isDisposed()) {
            panel.getParent().layout();
        }
    }
}
