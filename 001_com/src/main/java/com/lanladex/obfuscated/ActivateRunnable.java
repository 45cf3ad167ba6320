package com.lanladex.obfuscated;

class ActivateRunnable implements Runnable {

    final MainWindow target;

    public void run() {
        // Does nothing when no view is current.
        if (target.getCurrentView() != null) {
            ((ViewController2) target.getCurrentView()).activate();
        }
    }

    ActivateRunnable(MainWindow mainwindow1) {
        super();
        target = mainwindow1;
    }
}
