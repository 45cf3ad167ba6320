/*
 * Takes upload jobs through accept and creates an UploadItemFacade for each of the job's keys not
 * yet in the owner's activeItems map. A key shared by several jobs stays bound to the first job
 * that registered it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class KeyRegistrar implements ItemSink {
    
    final SyncManager owner;
    
    KeyRegistrar(SyncManager syncManager) {
        owner = syncManager;
    }

    public void registerKeys(UploadJob job) {
        for (KeyKey key : job.getKeys()) {
            if (!owner.activeItems.containsKey(key)) {
                try {
                    UploadItemFacade uploadItem = new UploadItemFacade(key, owner, job);
                    owner.activeItems.put(key, uploadItem);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void accept(Object obj) {
        registerKeys((UploadJob) obj);
    }
}
