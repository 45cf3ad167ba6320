package com.lanladex.obfuscated;

/**
 * Told when the connection is ready (UserMessageThread implements it).
 */
public interface ConnectionListener {

    void onReady();
}
