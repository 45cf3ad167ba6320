package com.lanladex.obfuscated;

/**
 * The identity's view of the local content cache (ClientSession.getCacheManager): what the
 * transport's cache (AppBootstrap.getTransport) holds of an element's content.
 */
public class ContentCacheManager {

    /**
     * The content of a file's current revision, cached in full when the cache's record for its
     * hash is complete (Client.isComplete).
     */
    public CachedFileInfo getInfo(BaseElement element) {
        AccessEntry revision = element instanceof FileElement ? ((FileElement) element).getCurrentRevision() : null;
        if (revision == null) {
            return new CachedFileInfo(null, false);
        }
        DataNode content = revision.getPrincipal();
        return new CachedFileInfo(content, AppContext.getSettings().getTransport().isComplete(content.getHashKey()));
    }
}
