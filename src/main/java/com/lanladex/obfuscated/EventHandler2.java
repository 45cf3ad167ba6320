package com.lanladex.obfuscated;

/**
 * Callback that receives VersionedFileName events.
 */
public interface EventHandler2 extends RemoteErrorListener {
    void handle(VersionedFileName event);
}
