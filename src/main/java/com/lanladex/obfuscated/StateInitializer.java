/*
 * Listener that can also be told to set up its initial state.
 */
package com.lanladex.obfuscated;

public interface StateInitializer extends RemoteErrorListener {
    public void initState();
}
