/*
 * Clears the pane's table reference, then closes the pane's shell unless the pane is already
 * disposed.
 */
package com.lanladex.obfuscated;

class ShellCloser2 implements Runnable {
    final DownloadsPane owner;

    ShellCloser2(DownloadsPane owner) {
        this.owner = owner;
    }

    public void run() {
        owner.table = null;
        if (!owner.isDisposed()) owner.getShell().close();
    }
}
