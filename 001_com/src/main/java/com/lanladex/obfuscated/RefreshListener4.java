package com.lanladex.obfuscated;

/**
 * Callback for refresh notifications.
 */
public interface RefreshListener4 extends Callback4 {
    void onRefresh();
}
