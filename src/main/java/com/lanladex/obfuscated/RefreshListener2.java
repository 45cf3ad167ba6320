/*
 * A callback for refresh requests that also receives the remote error callbacks it inherits.
 */
package com.lanladex.obfuscated;

public interface RefreshListener2 extends RemoteErrorListener {
    /**
     * Requests a refresh.
     */
    void onRefreshRequested();
}
