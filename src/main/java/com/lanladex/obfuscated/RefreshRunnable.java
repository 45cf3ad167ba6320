/*
 * Wraps a scheduler's refresh call as a Runnable so it can be passed to task-running code.
 */
package com.lanladex.obfuscated;

class RefreshRunnable implements Runnable  {
    
    final NotificationScheduler refresher;

    RefreshRunnable(NotificationScheduler refresher) {
        super();
        this.refresher = refresher;
    }

    @Override
    public void run() {
        refresher.refresh();
    }
}
