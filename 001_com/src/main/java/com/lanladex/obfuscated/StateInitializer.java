package com.lanladex.obfuscated;

/**
 * Callback that sets up its state before use.
 */
public interface StateInitializer extends Callback4 {
    public void initState();
}
