package com.lanladex.obfuscated;

/**
 * Listener notified with the new array of file records when they change.
 */
public interface FileArrayListener2 extends RemoteErrorListener {

    void onFilesChanged(DataRecord2[] files);
}
