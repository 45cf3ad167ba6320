package com.lanladex.obfuscated;

/**
 * Calls refresh on the session with false and null when run.
 */
class ReleaseRunnable implements Runnable {

    final NotificationRefresher session;

    ReleaseRunnable(NotificationRefresher changeListener) {
        session = changeListener;
    }

    @Override
    public void run() {
        session.refresh(false, null);
    }
}
