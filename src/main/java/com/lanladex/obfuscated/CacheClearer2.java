package com.lanladex.obfuscated;

/**
 * Drops the set of requests a SyncController has in flight, so the same path and password may be
 * requested again; the next request starts a new set and schedules the next clearer.
 */
class CacheClearer2 implements Runnable {

    final SyncController owner;

    CacheClearer2(SyncController owner) {
        this.owner = owner;
    }

    public void run() {
        synchronized (SyncController.ADD_LOCK) {
            owner.inFlight = null;
        }
    }
}
