/*
 * Runnable that, when run, passes its stored KeyKey array unchanged to the owner DownloadContext's
 * considerMaintenance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class KeyKeyDispatchTask implements Runnable {
    final DownloadContext owner;
    private final KeyKey[] keys;

    KeyKeyDispatchTask(DownloadContext owner, KeyKey[] keys) {
        this.owner = owner;
        this.keys = keys;
    }

    public void run() {
        this.owner.considerMaintenance(this.keys);
    }
}
