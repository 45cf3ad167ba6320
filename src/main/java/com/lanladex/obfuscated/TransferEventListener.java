/*
 * Receives transfer progress as an id, a maximum and current value, a name and two strings, plus
 * the remote errors it inherits.
 */
package com.lanladex.obfuscated;

public interface TransferEventListener extends RemoteErrorListener {

    void onProgress(int id, long max, long value, VersionedFileName name, String x, String target);

}
