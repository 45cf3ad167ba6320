package com.lanladex.obfuscated;

public interface RefreshListener2 extends Callback4 {
    /**
     * Requests a refresh.
     */
    void onRefreshRequested();
}
