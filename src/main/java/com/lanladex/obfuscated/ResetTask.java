/*
 * Task that clears the grid panel's pending-refresh flag and then refreshes its status.
 */
package com.lanladex.obfuscated;

class ResetTask implements Runnable {
    final GridPanel owner;

    ResetTask(GridPanel panel) {
        this.owner = panel;
    }

    public void run() {
        // The flag is cleared before refreshStatus runs, so checks made during or after the
        // refresh see no refresh pending.
        this.owner.refreshPending.set(false);
        this.owner.refreshStatus();
    }
}
