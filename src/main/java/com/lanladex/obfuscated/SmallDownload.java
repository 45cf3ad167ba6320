package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Fetches a one-chunk content whole from the content server (ServerRequestHandler.handleAddressKey)
 * into its SoftCachedContent, for SmallContentStore; the counterpart of SmallUpload.
 */
public class SmallDownload extends QuickJob implements ByteDataSink {

    public SmallDownload(OneChunkContent content, SoftCachedContent owner, KeyKey[] keys, long time) {
        super(content, owner, keys, time);
    }

    public void run() {
        AppContext.getSettings().getBackgroundQueue().handleAddressKey(this, getContent().getHashKey());
    }

    /**
     * The bytes go into the local cache; the job is then done.
     */
    public void setData(byte[] data) {
        owner.cacheBytes(data);
        super.cancel();
    }

    @Override
    public String toString() {
        return "Small download: " + getName();
    }
}
