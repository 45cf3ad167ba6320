package com.lanladex.obfuscated;

/**
 * interface for refreshable structures.
 *
 */
public interface Refreshable2 extends RemoteErrorListener {

    /**
     * called when data changed.
     */
    void onFinished();
}
