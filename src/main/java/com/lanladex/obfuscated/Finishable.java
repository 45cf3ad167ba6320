/*
 * Callback contract that adds a finish notification to remote error handling.
 */
package com.lanladex.obfuscated;

public interface Finishable extends RemoteErrorListener {
    void onFinish();
}
