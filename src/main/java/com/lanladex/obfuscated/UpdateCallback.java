/*
 * A callback with one method for being told an install has finished.
 */
package com.lanladex.obfuscated;

public interface UpdateCallback {
    void onInstallFinished();
}
