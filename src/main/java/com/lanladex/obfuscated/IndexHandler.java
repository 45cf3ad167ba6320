/*
 * A callback that receives an integer index, and also remote errors.
 */
package com.lanladex.obfuscated;

public interface IndexHandler extends RemoteErrorListener {
    void handleIndex(int i);
}
