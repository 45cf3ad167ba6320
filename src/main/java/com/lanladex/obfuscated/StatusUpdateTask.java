/*
 * When run, hands the current frontend's status to the usage monitor taken from the application
 * settings, fetching both afresh each time.
 */
package com.lanladex.obfuscated;

class StatusUpdateTask implements Runnable {
    final SessionManager owner;

    StatusUpdateTask(SessionManager sessionManager) {
        this.owner = sessionManager;
    }

    public void run() {
        P2PUsageMonitor monitor = AppContext.getSettings().getUsageMonitor();
        monitor.update(DataApplication.getCurrentFrontend().getStatus());
    }
}
