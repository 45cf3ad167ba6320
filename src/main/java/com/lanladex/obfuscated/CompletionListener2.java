/*
 * Callback contract that adds a finish notification to remote error reporting.
 */
package com.lanladex.obfuscated;

public interface CompletionListener2
    extends RemoteErrorListener {

    void onFinished();

}
