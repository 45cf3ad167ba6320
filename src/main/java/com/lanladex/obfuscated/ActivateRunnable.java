/*
 * Runnable that, when run, activates the view of the window it was built with, and does nothing
 * while that window has no view.
 */
package com.lanladex.obfuscated;

class ActivateRunnable implements Runnable {

    final MainWindow target;

    public void run() {
        if (target.getView() != null) {
            target.getView().activate();
        }
    }

    ActivateRunnable(MainWindow window) {
        super();
        target = window;
    }
}
