/*
 * Remote error listener that can also be told to reset.
 */
package com.lanladex.obfuscated;

public interface Resettable extends RemoteErrorListener {
    public void reset();
}
