/*
 * A Runnable that puts a new UploadItemFacade for taskKey into the manager's active items, moves
 * any facade it replaced into finished items, and schedules a refresh.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class SyncTaskRegistrar implements Runnable {

    final SyncManager manager;
    private final KeyKey taskKey;
    private final Download callback;

    SyncTaskRegistrar(SyncManager manager, KeyKey taskKey, Download callback) {
        this.manager = manager;
        this.taskKey = taskKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            UploadItemFacade old = (UploadItemFacade) manager.activeItems.put(taskKey, new UploadItemFacade(taskKey, manager, callback));

            if (old != null) {
                manager.finishedItems.add(old);
            }

            manager.scheduleRefresh();
        } catch (InterruptedException e) {
            // When InterruptedException is thrown, the interrupt flag is restored and the run
            // ends.
            Thread.currentThread().interrupt();
        }
    }

}
