/*
 * Listener for remote errors that also receives the total size and file count.
 */
package com.lanladex.obfuscated;

public interface SizeListener extends RemoteErrorListener {

    void onResize(int totalSize, int totalNumberOfFiles);

}
