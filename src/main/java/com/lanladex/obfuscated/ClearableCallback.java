/*
 * Remote error listener that can also be told to clear its state.
 */
package com.lanladex.obfuscated;

public interface ClearableCallback extends RemoteErrorListener {
    void clearState();
}
