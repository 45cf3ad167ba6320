package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Defers owner.refreshWatch(key, callback) so that it can run later on whichever thread runs this
 * task.
 */
class DeferredKeyTask implements Runnable {
    final ServiceHost owner;
    private final KeyKey key;
    private final Download callback;

    DeferredKeyTask(ServiceHost host, KeyKey key, Download callback) {
        this.owner = host;
        this.key = key;
        this.callback = callback;
    }

    public void run() {
        owner.refreshWatch(key, callback);
    }
}
