/*
 * Callback contract for refresh notifications, on top of RemoteErrorListener's callbacks.
 */
package com.lanladex.obfuscated;

public interface RefreshListener4 extends RemoteErrorListener {
    void onRefresh();
}
