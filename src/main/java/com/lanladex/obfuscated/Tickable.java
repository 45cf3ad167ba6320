package com.lanladex.obfuscated;

/**
 * Adds a tick callback on top of RemoteErrorListener.
 */
public interface Tickable
extends RemoteErrorListener {
    void tick();
}
