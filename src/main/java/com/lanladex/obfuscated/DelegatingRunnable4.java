/*
 * Runnable whose run() calls start() on the given FacadeApplication, so start can be scheduled.
 */
package com.lanladex.obfuscated;

class DelegatingRunnable4 implements Runnable {
    final FacadeApplication task;

    DelegatingRunnable4(FacadeApplication application) {
        this.task = application;
    }

    public void run() {
        this.task.start();
    }
}
