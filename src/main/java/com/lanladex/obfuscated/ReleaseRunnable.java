package com.lanladex.obfuscated;

/**
 * Calls refresh on the refresher with false and null when run.
 */
class ReleaseRunnable implements Runnable {

    final NotificationRefresher refresher;

    ReleaseRunnable(NotificationRefresher changeListener) {
        refresher = changeListener;
    }

    @Override
    public void run() {
        refresher.refresh(false, null);
    }
}
