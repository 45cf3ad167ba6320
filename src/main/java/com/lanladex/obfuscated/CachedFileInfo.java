package com.lanladex.obfuscated;

/**
 * What the local cache of this computer holds of an element's content (ContentCacheManager.getInfo):
 * the data node of the file's current revision, null when the element has none (a folder, or a
 * file whose content is not registered yet), and whether the cache holds that content in full.
 */
public class CachedFileInfo {

    private final DataNode content;

    private final boolean complete;

    public CachedFileInfo(DataNode content, boolean complete) {
        this.content = content;
        this.complete = complete;
    }

    public DataNode getContent() {
        return content;
    }

    public boolean isComplete() {
        return complete;
    }
}
