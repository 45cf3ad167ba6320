/*
 * Runnable that hands the host window's shell to WidgetFactory.runUntilDisposed.
 */
package com.lanladex.obfuscated;

class ShellCenterTask implements Runnable {
    final ShellWindow host;

    ShellCenterTask(ShellWindow helper) {
        this.host = helper;
    }

    public void run() {
        WidgetFactory.runUntilDisposed(host.getShell());
    }
}
