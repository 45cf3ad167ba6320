package com.lanladex.obfuscated;

/**
 * Adds a tick callback on top of Callback4.
 */
public interface Tickable
extends Callback4 {
    void tick();
}
