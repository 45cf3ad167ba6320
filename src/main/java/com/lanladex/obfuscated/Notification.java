/*
 * Callback pair: one receives a NetworkAddress event, the other signals readiness.
 */
package com.lanladex.obfuscated;

public interface Notification {

    void onMessage( NetworkAddress event );

    void onReady();
}
